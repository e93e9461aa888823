/*
 * Activity, reachable through the router path, that hosts a BaseWebFragment in the R.id.comment
 * container and passes the launching intent's extras to it as arguments. The static helpers build
 * launch intents that carry a url extra plus the IS_SUPORT_SHARE flag, and in all but one case the
 * IS_ICON_DEFAULT flag. Back presses go to the fragment first, and activity results are forwarded
 * to it while it is visible.
 */
package com.android.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.businesslogic.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

@Route(path = "/CommonModule/activity/CommonWebActivity")
public class CommonWebActivity extends BaseFragmentActivity
{
    /**
     * Set in onCreate, either newly created or looked up after a restore. It may be null if no
     * fragment is found, which onKeyDown allows for.
     */
    private BaseWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Build.VERSION.SDK is a string, so it is parsed here. Any parse failure is caught and
        // only printed, which leaves the hardware acceleration flag unset.
        try {
            if(Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // On a fresh start only; when restored from saved state, webFragment is looked up from the
        // fragment manager instead.
        this.setContentView(R.layout.common_activity);
        if(savedInstanceState == null) {
            this.webFragment = new BaseWebFragment();
            this.webFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().replace(R.id.comment, this.webFragment).commit();
        }
        else {
            // The fragment manager has already recreated the fragment from saved state, so no new
            // one is added; this only restores the reference.
            this.webFragment = (BaseWebFragment) this.getSupportFragmentManager().findFragmentById(R.id.comment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: the activity finishes unless the fragment exists and
        // its onBackPressed returns true. Other keys fall through to the default handling.
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.webFragment == null || !this.webFragment.onBackPressed()) {
                this.finish();
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes any Context and turns sharing on; unlike the other launchers, it leaves
     * IS_ICON_DEFAULT unset.
     */
    public static void startWebActivityWithShare(Context context, String url) {
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", true);
        context.startActivity(i);
    }

    /**
     * Opens any url with sharing off and the default icon flag on; the page helpers below set the
     * same extras.
     */
    public static void startWebActivity(Activity context, String url) {
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
       context.startActivity(i);
    }

    /**
     * Each page helper differs only in the ServiceUrls getter that supplies the url, here the user
     * storage strategy address.
     */
    public static void openDefaultPage(Activity context) {
        String url = ServiceUrls.getUserStorageStrategyUrl(context);
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
        context.startActivity(i);
    }

    public static void openSecondaryPage(Activity context) {
        String url = ServiceUrls.getPhoneAlarmUrl(context);
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
        context.startActivity(i);
    }

    public static void openThirdPage(Activity context) {
        String url = ServiceUrls.getTimeAlbumUserUrl(context);
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
        context.startActivity(i);
    }

    public static void openFourthPage(Activity context) {
        String url = ServiceUrls.getCallCenterUrl(context);
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
        context.startActivity(i);
    }

    public static void openFifthPage(Activity context) {
        String url = ServiceUrls.getDevShareStrategyUserUrl(context);
        Intent i = new Intent(context, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("IS_SUPORT_SHARE", false);
        i.putExtra("IS_ICON_DEFAULT", true);
        context.startActivity(i);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only when UiUtils.isFragmentVisible accepts it, and only
        // after the superclass has handled them.
        if(UiUtils.isFragmentVisible(this.webFragment)) {
            this.webFragment.onActivityResult(requestCode, resultCode, data);
        }

    }
}
