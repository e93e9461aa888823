/*
 * Hosts the flow for binding or changing a phone number or email. The launch helpers pack an int
 * code, and optionally account info, into the intent extras. onCreate picks a first fragment from
 * the code's type bits and places it in R.id.comment, and back handling walks that container's
 * back stack. The root fragment is itself on the back stack, so one entry means only the root is
 * showing and back closes the activity instead.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.verification.VerificationUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定，修改手机邮箱入口
 */
@Route(path = "/UserModule/activity/UserChangeActivity")
public class UserChangeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.user_module_user_verification_activity);
        // After recreation the fragment manager restores the existing fragments, so adding again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        Bundle bundle = getIntent().getExtras();
        // A missing code falls back to 0, whose type lands in the default case below.
        int code = bundle.getInt("USER_VERIFICATION_TYPE", 0);
        int type = VerificationUtils.extractType(code);
        Fragment rootFragment = createFragment(type);
        if (rootFragment == null) {
            finish();
        } else {
            // The fragment receives the full extras, including the flag bits that choose between
            // phone and email.
            rootFragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.comment, rootFragment);
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved.
            ft.commitAllowingStateLoss();
        }
    }

    private Fragment createFragment(int type) {
        Fragment fragment;
        // Types 2, 3, 7 and any unlisted value start at UserChangeStep1Fragment, while 4, 6, 8 and
        // 9 open UserChangeStep2Fragment directly. For example, code 0x40000004 has type 4, so
        // step 2 opens first.
        switch (type) {
            case 2:
            case 3:
            case 7:
                fragment = UserChangeStep1Fragment.newInstance();
                break;
            case 4:
            case 6:
            case 8:
            case 9:
                fragment = UserChangeStep2Fragment.newInstance();
                break;
            default:
                fragment = UserChangeStep1Fragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        // From the cancel-devices result screen, back posts a cancelDevicesEnd event on the
        // default EventBus and closes, rather than returning to earlier steps.
        if (fragment != null && fragment instanceof CancelDevicesResultFragment) {
            EventBus.getDefault().post(new BaseEvent("cancelDevicesEnd"));
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public static void startForResult(Activity activity, int code, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", code);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also carries the current account info under USER_VERIFICATION_PARAMETER, which the input
     * step compares against when the type is 5.
     */
    public static void startForResultWithInfo(Activity activity, int code, UniAccountUniversalInfo info, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", code);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int code) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", code);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super so it does not stay up once the activity is gone.
        ScreenUtils.hideSoftInput(this);
        super.onDestroy();
    }
}
