package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.progress.ProgressDialogView;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. It keeps mContext, the progress dialog and the toasts its
 * subclasses call, receives the EventBus BaseEvents (onMessageEvent) and the broadcasts named by
 * createBroadCast() (onReceive) while it lives, and is kept on the ActivityStack.
 */
public class BaseFragmentActivity extends FragmentActivity implements ProgressDialogView,
        com.mm.android.mobilecommon.base.view.ProgressDialogView {

    protected Context mContext;

    private Dialog progressDialog;
    private boolean progressCancelable = true;
    private boolean destroyed;
    private BroadcastReceiver receiver;
    private final List<BaseDialogFragment> dialogFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getInstance().push(this);
        IntentFilter filter = createBroadCast();
        if (filter != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            registerReceiver(receiver, filter);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dissmissProgressDialog();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * The broadcasts this screen listens to while it lives, delivered to onReceive; null for none.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    /**
     * Every BaseEvent posted on the default EventBus reaches here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public boolean isActivityDestory() {
        return destroyed || isFinishing();
    }

    public boolean isViewActive() {
        return !isActivityDestory();
    }

    public Context getContextInfo() {
        return this;
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String text) {
        if (!isActivityDestory()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toastInCenter(int resId) {
        if (!isActivityDestory()) {
            Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void showToastInfo(String toastInfo) {
        toast(toastInfo);
    }

    public void showToastInfo(int toastInfoId) {
        toast(toastInfoId);
    }

    public void showProgressDialog() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
    }

    /**
     * Shows a dialog with the given layout until dissmissProgressDialog; a second call while one is
     * showing does nothing.
     */
    @Override
    public void showProgressDialog(@LayoutRes int progressLayoutId) {
        if (isActivityDestory() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new Dialog(this, R.style.mobile_common_custom_dialog);
        progressDialog.setContentView(progressLayoutId);
        progressDialog.setCancelable(progressCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        progressCancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void dissmissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void cancleProgressDialog() {
        dissmissProgressDialog();
    }

    public void cancelProgressDialog() {
        dissmissProgressDialog();
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public void startActivityNoAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The BaseFragments now added to this activity, in the order they were added.
     */
    public List<BaseFragment> getBaseFragments() {
        List<BaseFragment> list = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                list.add((BaseFragment) fragment);
            }
        }
        return list;
    }

    /**
     * The BaseDialogFragments now attached to this activity.
     */
    public List<BaseDialogFragment> getDialogFragments() {
        return new ArrayList<>(dialogFragments);
    }

    void addDialogFragment(BaseDialogFragment dialogFragment) {
        if (!dialogFragments.contains(dialogFragment)) {
            dialogFragments.add(dialogFragment);
        }
    }

    void removeDialogFragment(BaseDialogFragment dialogFragment) {
        dialogFragments.remove(dialogFragment);
    }
}
