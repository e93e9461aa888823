/*
 * Serves as the base of each device settings row. It holds a weak reference to the view and the
 * ItemOptions model the row binds to, along with flags for a transition animation and a guidance
 * dialog. Subclasses implement startTask to load state and unInit to release their work, and may
 * override the click, data and result hooks. The default onClick opens the ItemOptions target
 * class with its extras and request code, and the result later reaches onActivityResult. The class
 * also offers confirm-dialog helpers and a static image loader.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuidanceItem;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SettingOption<T extends MvpView> {

    /**
     * Set by openTransitionAnimation. It is read by onClick to choose a scene transition.
     */
    protected boolean mIsOpenTransitionAnimation;

    protected boolean mIsOpenGuidanceDialog;

    /**
     * Guidance content that is reported only while mIsOpenGuidanceDialog is set.
     */
    protected GuidanceItem mGuidanceInfo;

    /**
     * A weak reference keeps the row from holding the view alive. Callers dereference it with
     * get() and expect it to still be present.
     */
    protected WeakReference<T> mView;

    protected ItemOptions mItemOptions;

    /**
     * The last dialog shown by the helpers, kept so dismissLCAlertDialog can close it.
     */
    private LCAlertDialog mLCAlertDialog;

    public SettingOption(T mView) {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mItemOptions = new ItemOptions();
        this.mView = new WeakReference<>(mView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
    }

    public abstract void startTask();

    public abstract void unInit();

    public ItemOptions getItemOptions() {
        return mItemOptions;
    }

    public void openTransitionAnimation() {
        mIsOpenTransitionAnimation = true;
    }

    public void openGuidanceDialog(@NonNull GuidanceItem info) {
        this.mIsOpenGuidanceDialog = true;
        this.mGuidanceInfo = info;

    }

    public boolean isOpenGuidanceDialog() {
        // The info counts only when the flag is also set, and getGuidanceInfo hides it the same
        // way.
        return mGuidanceInfo != null && mIsOpenGuidanceDialog;
    }

    public GuidanceItem getGuidanceInfo() {
        return mIsOpenGuidanceDialog ? mGuidanceInfo : null;
    }

    public void dispatchData(Bundle data) {

    }

    public void onClick(View v) {
        // Rows without a target class do nothing on click.
        if (mItemOptions != null && mItemOptions.getTargetClass() != null) {
            Intent intent = new Intent(mView.get().getContextInfo(), mItemOptions.getTargetClass());
            if (mItemOptions.getExtras() != null) {
                intent.putExtras(mItemOptions.getExtras());
            }
            // Scene transitions exist only from Lollipop on and need an Activity. The clicked
            // view's transition name marks the shared element.
            if (mIsOpenTransitionAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mView.get().getContextInfo() instanceof Activity) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mView.get().getContextInfo(), v, v.getTransitionName());
                ((Activity) mView.get().getContextInfo()).startActivityForResult(intent, mItemOptions.getRequestCode(), options.toBundle());
            } else {
                // An Activity context starts the screen for a result, so its request code comes
                // back through onActivityResult. Another context can only start it plainly, so no
                // result comes back.
                if (mView.get().getContextInfo() instanceof Activity) {
                    ((Activity) mView.get().getContextInfo()).startActivityForResult(intent, mItemOptions.getRequestCode());
                } else {
                    mView.get().getContextInfo().startActivity(intent);
                }
            }
        }
    }

    public void onSwitchClick(View v) {

    }

    /**
     * Subclass callbacks call this pair around each request: the row shows its progress while
     * loading (the loaded flag that the row's binding reads) and its text afterwards.
     */
    public void startLoading() {
        mItemOptions.loaded.set(false);
    }

    public void stopLoading() {
        mItemOptions.loaded.set(true);
    }

    protected void showLCAlertDialog(String title, String msg, LCAlertDialog.ButtonClickListener listener) {
        // The dialog needs the support fragment manager, so any other context shows nothing and
        // the listener never runs.
        if (mView.get().getContextInfo() instanceof FragmentActivity) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mView.get().getContextInfo());
            builder.setTitle(title);
            builder.setMessage((CharSequence) msg);
            // The cancel button has no listener, so it only closes the dialog.
            builder.setLeftButton(R.string.common_cancel, null);
            builder.setRightButton(R.string.common_confirm, listener);
            mLCAlertDialog = builder.build();
            mLCAlertDialog.show(((FragmentActivity) mView.get().getContextInfo()).getSupportFragmentManager(), "");
        }
    }

    /**
     * Same as the overload above, except the confirm button shows the given text.
     */
    protected void showLCAlertDialog(String title, String msg, String rightTitle, LCAlertDialog.ButtonClickListener listener) {
        if (mView.get().getContextInfo() instanceof FragmentActivity) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mView.get().getContextInfo());
            builder.setTitle(title);
            builder.setMessage((CharSequence) msg);
            builder.setLeftButton(R.string.common_cancel, null);
            builder.setRightButton(rightTitle, listener);
            mLCAlertDialog = builder.build();
            mLCAlertDialog.show(((FragmentActivity) mView.get().getContextInfo()).getSupportFragmentManager(), "");
        }
    }

    protected void dismissLCAlertDialog() {
        // A dialog that is not visible is left alone and its reference is kept.
        if (mLCAlertDialog != null && mLCAlertDialog.isVisible()) {
            mLCAlertDialog.dismissAllowingStateLoss();
            mLCAlertDialog = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void loadImage(ImageView imgView, String url) {
            // A null or empty url shows the default cover instead of loading.
            if(!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(imgView));
            }else{
                imgView.setBackgroundResource(R.drawable.default_cover_small);
            }
    }
}
