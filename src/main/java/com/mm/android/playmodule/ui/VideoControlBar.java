/*
 * Inflates a bar of control buttons, most paired with a divider, and addresses them by string keys
 * rather than by view. getButtonView and getDividerView translate a key to a view, and every
 * public setter goes through them, doing nothing for a key they do not know. Clicks are translated
 * back into the same keys and passed to an optional ControlListener. initDefaultButtons sets a
 * starting state in which only the picture and record buttons are shown.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

public class VideoControlBar extends RelativeLayout implements View.OnClickListener {
    private ImageView ptButton;
    private ImageView picButton;
    private ImageView talkButton;
    private ImageView recordButton;
    private ImageView lightWhiteButton;
    private ImageView soundAlarmButton;
    private TextView soundAlarmCountText;
    private FrameLayout soundAlarmLayout;

    private View ptDivider;
    private View picDivider;
    private View talkDivider;
    private View recordDivider;
    private View lightWhiteDivider;
    private View soundAlarmDivider;

    /**
     * Optional; while it is null, onClick drops every click.
     */
    private ControlListener listener;

    public VideoControlBar(Context context) {
        this(context, null);
    }

    public VideoControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.play_module_video_control_bar, this);
        findViews();
        bindClickListeners();
    }

    /**
     * Goes through setButtonVisibility so each button's divider follows it. The sound alarm is
     * hidden through its frame layout key, so its divider is hidden too.
     */
    public void initDefaultButtons() {
        setButtonVisibility(VISIBLE, "control_btn_pic");
        setButtonVisibility(VISIBLE, "control_btn_record");
        setButtonVisibility(GONE, "control_btn_ptz");
        setButtonVisibility(GONE, "control_btn_talk");
        setButtonVisibility(GONE, "control_btn_sound_alarm_fl");
        setButtonVisibility(GONE, "control_btn_light_white");
    }

    /**
     * Only a view that is a TextView takes the text. Among the keys getButtonView knows, only
     * control_btn_down_siren maps to one (the sound alarm count text), so every other key is
     * ignored.
     */
    public void setButtonText(String text, String type) {
        final View view = getButtonView(type);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    private void findViews() {
        ptButton = (ImageView) findViewById(R.id.iv_pt);
        picButton = (ImageView) findViewById(R.id.iv_pic);
        talkButton = (ImageView) findViewById(R.id.iv_talk);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        lightWhiteButton = (ImageView) findViewById(R.id.iv_light_white);
        soundAlarmButton = (ImageView) findViewById(R.id.iv_sound_alarm);
        soundAlarmLayout = (FrameLayout) findViewById(R.id.fl_sound_alarm);
        soundAlarmCountText = (TextView) findViewById(R.id.iv_sound_alarm_count_text);

        ptDivider = findViewById(R.id.v_pt_divider);
        picDivider = findViewById(R.id.v_pic_divider);
        talkDivider = findViewById(R.id.v_talk_divider);
        recordDivider = findViewById(R.id.v_record_divider);
        lightWhiteDivider = findViewById(R.id.v_light_white_divider);
        soundAlarmDivider = findViewById(R.id.v_sound_alarm_divider);
    }

    private void bindClickListeners() {
        ptButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        lightWhiteButton.setOnClickListener(this);
        soundAlarmButton.setOnClickListener(this);
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reports the clicked button's key. The sound alarm button reports
        // control_btn_sound_alarm, not the _fl key used for its frame and divider.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.iv_pt) {
                listener.onControlClick(v, "control_btn_ptz");
            } else if (id == R.id.iv_pic) {
                listener.onControlClick(v, "control_btn_pic");
            } else if (id == R.id.iv_talk) {
                listener.onControlClick(v, "control_btn_talk");
            } else if (id == R.id.iv_record) {
                listener.onControlClick(v, "control_btn_record");
            } else if (id == R.id.iv_light_white) {
                listener.onControlClick(v, "control_btn_light_white");
            } else if (id == R.id.iv_sound_alarm) {
                listener.onControlClick(v, "control_btn_sound_alarm");
            }
        }
    }

    /**
     * Applies the same visibility to the divider when the key has one; an unknown or null key
     * changes nothing. Hiding with control_btn_sound_alarm affects only the inner image, leaving
     * the frame and its divider showing.
     */
    public void setButtonVisibility(int visibility, String type) {
        final View view = getButtonView(type);

        if (view != null) {
            view.setVisibility(visibility);
            View dividerView = getDividerView(type);
            if (dividerView != null) {
                dividerView.setVisibility(visibility);
            }
        }
    }

    /**
     * Covers the same keys as getButtonView except control_btn_sound_alarm and
     * control_btn_down_siren, which return null so that no divider is touched.
     */
    private View getDividerView(String type) {
        View dividerView = null;
        if (TextUtils.equals("control_btn_ptz", type)) {
            dividerView = ptDivider;
        } else if (TextUtils.equals("control_btn_pic", type)) {
            dividerView = picDivider;
        } else if (TextUtils.equals("control_btn_talk", type)) {
            dividerView = talkDivider;
        } else if (TextUtils.equals("control_btn_record", type)) {
            dividerView = recordDivider;
        } else if (TextUtils.equals("control_btn_light_white", type)) {
            dividerView = lightWhiteDivider;
        } else if (TextUtils.equals("control_btn_sound_alarm_fl", type)) {
            dividerView = soundAlarmDivider;
        }

        return dividerView;
    }

    public void setButtonEnabled(boolean enabled, String type) {
        final View view = getButtonView(type);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setButtonSelected(boolean selected, String type) {
        final View view = getButtonView(type);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Alpha is set on the mapped view only; its divider keeps its own alpha.
     */
    public void setButtonAlpha(float value, String type) {
        final View view = getButtonView(type);
        if (view != null) {
            view.setAlpha(value);
        }
    }

    /**
     * Returns false both for an unselected button and for a key with no mapped view, so callers
     * cannot tell the two apart.
     */
    public boolean isButtonSelected(String type) {
        final View view = getButtonView(type);
        if (view != null) {
            return view.isSelected();
        }

        return false;
    }

    /**
     * TextUtils.equals compares without failing on null, so a null type falls through every branch
     * and returns null. Two keys reach the sound alarm: control_btn_sound_alarm gives the inner
     * ImageView and control_btn_sound_alarm_fl the FrameLayout around it.
     */
    public View getButtonView(String type) {
        View view = null;
        if (TextUtils.equals("control_btn_ptz", type)) {
            view = ptButton;
        } else if (TextUtils.equals("control_btn_pic", type)) {
            view = picButton;
        } else if (TextUtils.equals("control_btn_talk", type)) {
            view = talkButton;
        } else if (TextUtils.equals("control_btn_record", type)) {
            view = recordButton;
        } else if (TextUtils.equals("control_btn_light_white", type)) {
            view = lightWhiteButton;
        } else if (TextUtils.equals("control_btn_sound_alarm", type)) {
            view = soundAlarmButton;
        } else if (TextUtils.equals("control_btn_sound_alarm_fl", type)) {
            view = soundAlarmLayout;
        } else if (TextUtils.equals("control_btn_down_siren", type)) {
            view = soundAlarmCountText;
        }
        return view;
    }

    /**
     * Receives the clicked view and its key, one of the six control_btn_ strings sent by onClick.
     */
    public interface ControlListener {
        void onControlClick(View view, String type);
    }
}
