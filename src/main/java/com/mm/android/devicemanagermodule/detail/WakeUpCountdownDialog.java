/*
 * Shows a full-screen dialog with an animated logo that counts down five seconds, then closes
 * itself and notifies an optional listener. The timer starts in the constructor, before show(), so
 * setFinishListener must be called before the countdown ends. Dismissing or cancelling the dialog
 * stops the timer, so the listener fires only when the countdown runs out.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

public class WakeUpCountdownDialog extends Dialog {

    private CountDownTimer countDownTimer;

    /**
     * Read only in onFinish; when null the dialog just closes at the end.
     */
    public CountdownFinishListener finishListener;
    private TextView countdownText;
    private ImageView backView;
    private ImageView logoView;



    public WakeUpCountdownDialog(Context context, final String deviceSn) {
        super(context, R.style.myDialog);
        initView();
    }

    public void setFinishListener(CountdownFinishListener listener) {
        this.finishListener = listener;
    }

    private void initView() {
        View mContentView = View.inflate(getContext(), R.layout.common_wakeup_countdown_view, null);
        setContentView(mContentView);
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        backView = mContentView.findViewById(R.id.wakeup_back);
        logoView = mContentView.findViewById(R.id.wakeup_logo);
        countdownText = mContentView.findViewById(R.id.wakeup_countdown_time);

        // Fixed at five seconds; "5S" appears at once, before the first tick.
        showCountdown(5);

        // The logo view's drawable in the layout must be an AnimationDrawable, or this cast
        // throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) logoView.getDrawable();
        animationDrawable.start();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() goes through dismiss(), which stops the timer, so onFinish and the
                // listener never run.
                cancel();
            }
        });
    }

    private void showCountdown(int wakeUpNeedSecond) {
        countdownText.setText(wakeUpNeedSecond + "S");
        startCountdown(wakeUpNeedSecond);
    }

    private void startCountdown(int wakeUpNeedSecond) {
        // Zero or a negative value starts no timer, and the dialog stays open until it is closed
        // by hand.
        if (wakeUpNeedSecond > 0) {
            // For 5 seconds the timer runs 5200 ms and ticks at about 5200, 4200 … 1200 ms left,
            // which the integer division shows as 5S down to 1S. Without the 200 ms, a slightly
            // late tick such as 3990 ms would show 3S instead of 4S.
            countDownTimer = new CountDownTimer(wakeUpNeedSecond * 1000 + 200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    // The dialog is closed before the listener runs, so the caller's action
                    // happens after the overlay is gone.
                    dismiss();
                    if (finishListener != null) {
                        finishListener.onCountdownFinished();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference makes repeated dismiss calls harmless and keeps a stopped timer
        // from being cancelled twice.
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    public interface CountdownFinishListener {
        void onCountdownFinished();
    }
}
