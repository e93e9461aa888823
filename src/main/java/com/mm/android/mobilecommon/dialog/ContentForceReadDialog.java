/*
 * Shows a block of agreement text in a dialog that cannot be cancelled and makes the user read it
 * before the agree button is enabled. newInstance puts the text into the fragment arguments, and
 * onCreateView first configures the dialog window and then builds the views. After the first
 * layout pass, the content height decides how the agree button is unlocked. If the text scrolls,
 * reaching the bottom enables it; otherwise a five-second countdown does. Both buttons only
 * forward to the listener, so the caller decides when to dismiss.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.BothEndsMonitorScrollView;

/**
 * 协议先展示后同意的弹窗
 */
public class ContentForceReadDialog extends BaseDialogFragment {

    private TextView agreeView;

    private OnContentReadListener listener;

    private BothEndsMonitorScrollView scrollView;

    /**
     * Created only when the content fits without scrolling; onDestroyView cancels it if it was
     * started.
     */
    private CountDownTimer countDownTimer;

    /**
     * The text travels in the arguments Bundle, so initViews can read it back after the fragment
     * is recreated.
     */
    public static ContentForceReadDialog newInstance(String content) {
        ContentForceReadDialog dialog = new ContentForceReadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT_FORCE_READ_KEY", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the inflated view becomes the dialog's content, which requestWindowFeature
        // needs in order to take effect.
        setupDialog();
        View view = inflater.inflate(R.layout.dialog_content_force_read, container, false);
        initViews(view);
        return view;
    }

    private void setupDialog() {
        Dialog dialog = this.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // With cancelling and outside touches both disabled, the only ways out are the give-up and
        // agree callbacks.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both down and up, so the back key
                // cannot close the dialog; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK ;
            }
        });
    }

    private void initViews(View view) {
        // Without arguments the content TextView keeps whatever text the layout gives it.
        if (getArguments() != null) {
            String content = getArguments().getString("CONTENT_FORCE_READ_KEY");
            TextView contentTextView = (TextView) view.findViewById(R.id.tv_content_force_read);
            contentTextView.setText(content);
        }
        scrollView = (BothEndsMonitorScrollView) view.findViewById(R.id.sv_content_force_read);
        View giveUpView = view.findViewById(R.id.tv_give_up);
        agreeView = (TextView) view.findViewById(R.id.tv_agree);

        // Neither click handler dismisses the dialog, and a click with no listener set does
        // nothing.
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGiveUp();
                }
            }
        });
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        // Deferred with post so the scroll view and its child have been measured; before layout
        // both heights read as zero and isContentScrollable would return false.
        agreeView.post(new Runnable() {
            @Override
            public void run() {
                if (isContentScrollable()) {
                    scrollView.setListener(new BothEndsMonitorScrollView.ScrollBottomListener() {
                        @Override
                        public void onScrollToBottom() {
                            agreeView.setEnabled(true);
                        }
                    });
                } else {
                    // Counts down 5000 ms with a tick every 1000 ms; onFinish restores the plain
                    // label and enables the button.
                    countDownTimer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates, so a tick at 4999 ms remaining shows 4
                            // and a tick at 1000 ms shows 1.
                            agreeView.setText(getResources().getString(R.string.mobile_common_read_and_agree_countdown, millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            agreeView.setText(getResources().getString(R.string.mobile_common_read_and_agree));
                            agreeView.setEnabled(true);
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks, which would otherwise call getResources on a fragment that may no
        // longer be attached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Returns this so the call can be chained onto newInstance; passing null makes both buttons do
     * nothing.
     */
    public ContentForceReadDialog setListener(OnContentReadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compares the viewport height with the child's height plus vertical padding; for example, an
     * 800 px scroll view holding a 900 px child with 10 px padding on each side gives 800 < 920,
     * so the content is scrollable.
     */
    private boolean isContentScrollable() {
        boolean result = false;
        if (scrollView != null) {
            View view = scrollView.getChildAt(0);
            if (view != null) {
                int scrollRange = view.getHeight();
                int paddingTop = scrollView.getPaddingTop();
                int paddingBottom = scrollView.getPaddingBottom();
                return (scrollView.getHeight() < scrollRange + paddingTop + paddingBottom);
            }
        }
        // Stays false when the scroll view or its first child is missing, which leads to the
        // countdown path.
        return result;
    }

    public interface OnContentReadListener {

        void onGiveUp();

        void onAgree();
    }

}
