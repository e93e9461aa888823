package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.progress.ProgressDialogView;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: the progress dialog and toasts its subclasses call, the liveness
 * checks callbacks use before touching views, the EventBus BaseEvents (onMessageEvent) and the
 * broadcasts named by createBroadCast() (onReceive) while it lives, and onBackPressed for hosts
 * that hand the back key to their fragment.
 */
public class BaseFragment extends Fragment implements ProgressDialogView,
        com.mm.android.mobilecommon.base.view.ProgressDialogView {

    private Dialog progressDialog;
    private boolean progressCancelable = true;
    private BroadcastReceiver receiver;
    private Context receiverContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = createBroadCast();
        if (filter != null && getActivity() != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragment.this.onReceive(context, intent);
                }
            };
            receiverContext = getActivity().getApplicationContext();
            receiverContext.registerReceiver(receiver, filter);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        dissmissProgressDialog();
        if (receiver != null) {
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The broadcasts this fragment listens to while it lives, delivered to onReceive; null for
     * none.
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

    /**
     * Called by a host that hands the back key to this fragment; true means it was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * True while the fragment is added to a host that is not finishing.
     */
    public boolean isFragmentActive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && isAdded() && !isDetached();
    }

    public boolean isFragmentAlive() {
        return isFragmentActive();
    }

    public boolean isViewActive() {
        return isFragmentActive();
    }

    public Context getContextInfo() {
        return getActivity();
    }

    public void toast(int resId) {
        if (isFragmentActive()) {
            toast(getString(resId));
        }
    }

    public void toast(String text) {
        if (isFragmentActive()) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toastInCenter(int resId) {
        if (isFragmentActive()) {
            toastInCenter(getString(resId));
        }
    }

    public void toastInCenter(String text) {
        if (isFragmentActive()) {
            Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * A centred toast with the image above the text.
     */
    public void toastWithImg(String text, int imgResId) {
        if (isFragmentActive()) {
            TextView view = new TextView(getActivity());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(0, imgResId, 0, 0);
            view.setBackgroundResource(R.drawable.mobile_common_toast_bg);
            view.setTextColor(0xffffffff);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            Toast toast = new Toast(getActivity());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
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
        if (!isFragmentActive() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new Dialog(getActivity(), R.style.mobile_common_custom_dialog);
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

    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
