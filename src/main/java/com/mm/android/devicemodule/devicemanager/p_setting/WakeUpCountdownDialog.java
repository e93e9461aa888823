/*
 * Full-screen dialog that plays a wake-up animation and counts down five seconds, then dismisses
 * itself and notifies the finish listener. The countdown starts while the dialog is constructed,
 * not when show is called. The back control cancels the dialog, which reaches any cancel listener
 * the owner set. Every dismissal stops the timer, so the finish listener runs only from a
 * completed countdown.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

public class WakeUpCountdownDialog extends Dialog {

    private TextView countdownText;
    private CountDownTimer timer;
    public OnCountdownFinishListener finishListener;

    public WakeUpCountdownDialog(Context context,String deviceId) {
        super(context, R.style.myDialog);
        setupLayout();
    }

    public void setOnFinishListener(OnCountdownFinishListener listener){
        this.finishListener = listener;
    }

    private void setupLayout() {
        View contentView  = View.inflate(getContext(), R.layout.dialog_wakeup_countdown,null);
        setContentView(contentView);

        if(getWindow() != null){
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ImageView wakeUpLogo = (ImageView) contentView.findViewById(R.id.wakeup_logo);
        countdownText = (TextView) contentView.findViewById(R.id.wakeup_countdown_time);

        showCountdown(5);
        ((AnimationDrawable)wakeUpLogo.getDrawable()).start();

        contentView.findViewById(R.id.wakeup_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * Shows the starting value at once, before the timer's first tick.
     */
    private void showCountdown(int time) {
        countdownText.setText(time + "S");
        startCountdown(time);
    }

    private void startCountdown(int time) {
        // A time of zero or less starts no timer, so the dialog would never close by itself.
        if (time > 0) {
            // Extra 200 ms so the last tick is still shown before finishing
            timer  = new CountDownTimer(time * 1000 + 200, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(millisUntilFinished / 1000L + "S");
                }

                @Override
                public void onFinish() {
                    // Dismisses before notifying, so the listener sees the dialog already closed;
                    // dismiss also stops and clears the timer.
                    WakeUpCountdownDialog.this.dismiss();
                    if(finishListener != null){
                        finishListener.onCountdownFinished();
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Overridden so that every way of closing, including cancel, stops the timer and prevents a
     * later onFinish.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountdownFinishListener{
        void onCountdownFinished();
    }
}
