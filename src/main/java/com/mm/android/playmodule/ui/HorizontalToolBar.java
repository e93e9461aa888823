/*
 * Toolbar for a horizontal player that switches between a live layout and a playback layout with a
 * seek-bar container. Each button click becomes an integer code passed to a ToolBarListener, which
 * is a DefaultToolBarListener until setToolBarControl replaces it. Callers push player state in
 * through the set methods, which map int or boolean values onto each button's enabled and selected
 * flags, and read selection back through the get methods. updateLayoutMode and setAlarmListShown
 * share the liveMode and alarmListShown fields, so the alarm list's visibility depends on the
 * order in which they are called.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

public class HorizontalToolBar extends LinearLayout implements View.OnClickListener {

    private ImageView ptzButton;
    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView takePictureButton;

    private ImageView talkButton;

    private ImageView recordVideoButton;

    private ImageView alarmListButton;

    private ImageView recordPlayButton;
    private ImageView backToLiveButton;

    private ImageView livePlayButton;

    private LinearLayout dataSeekBar;

    private ToolBarListener toolBarControl;

    /**
     * Starts true, so the first switch that changes anything is a switch into playback; asking for
     * live mode before that leaves the visibilities from the layout file in place.
     */
    private boolean liveMode = true;

    /**
     * Kept across mode switches so that entering live mode restores the alarm list as last
     * requested; it is package-private, so code in this package can change it without touching the
     * view.
     */
    boolean alarmListShown = true;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.play_module_horizontal_tool_bar, this);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        livePlayButton = (ImageView) findViewById(R.id.live_play);
        recordPlayButton = (ImageView) findViewById(R.id.record_play);
        dataSeekBar = (LinearLayout) findViewById(R.id.data_seek_bar);
        ptzButton = (ImageView) findViewById(R.id.ptz);
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        takePictureButton = (ImageView) findViewById(R.id.take_picture);
        talkButton = (ImageView) findViewById(R.id.talk);
        recordVideoButton = (ImageView) findViewById(R.id.record_video);
        alarmListButton = (ImageView) findViewById(R.id.alarm_list);
        backToLiveButton = (ImageView) findViewById(R.id.back_to_live);

        dataSeekBar.setMinimumWidth(Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels));
    }

    private void setClickListeners() {
        // The default listener is created here, so clicks are sent somewhere even if
        // setToolBarControl is never called.
        toolBarControl = new DefaultToolBarListener();
        ptzButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordVideoButton.setOnClickListener(this);
        alarmListButton.setOnClickListener(this);
        livePlayButton.setOnClickListener(this);
        recordPlayButton.setOnClickListener(this);
        backToLiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // menu codes handed to the toolbar listener; -1 means no known button
        int buttonType = -1;
        int id = v.getId();
        if (id == R.id.live_play) {
            buttonType = 8;
        } else if (id == R.id.record_play) {
            buttonType = 9;
        } else if (id == R.id.back_to_live) {
            buttonType = 11;
        } else if (id == R.id.ptz) {
            buttonType = 4;
        } else if (id == R.id.definition) {
            buttonType = 1;
        } else if (id == R.id.sound) {
            buttonType = 3;
        } else if (id == R.id.take_picture) {
            buttonType = 7;
        } else if (id == R.id.talk) {
            buttonType = 5;
        } else if (id == R.id.record_video) {
            buttonType = 6;
        } else if (id == R.id.alarm_list) {
            buttonType = 10;
        }
        // Clicks from views without a mapped id are dropped instead of being sent with -1.
        if (buttonType != -1) {
            toolBarControl.onToolBarClick(this, buttonType);
        }
    }

    public void setToolBarControl(ToolBarListener toolBarControl) {
        this.toolBarControl = toolBarControl;
    }

    public void setPTZEnabled(boolean enabled) {
        ptzButton.setEnabled(enabled);
    }

    public boolean getPTZ() {
        return ptzButton.isSelected();
    }

    /**
     * Only 1 selects the button; 0 or any other value clears it.
     */
    public void setPTZ(int ptz) {
        ptzButton.setSelected(ptz == 1);
    }

    public void setPTZVisibility(int visibility) {
        ptzButton.setVisibility(visibility);
    }

    public void setDefinitionEnabled(boolean enabled) {
        definitionButton.setEnabled(enabled);
    }

    /**
     * This works the other way round from the other setters: 1 clears the selection and any other
     * value sets it, so getDefinition returns false after setDefinition(1).
     */
    public void setDefinition(int definition) {
        definitionButton.setSelected(definition != 1);
    }

    public boolean getDefinition() {
        return definitionButton.isSelected();
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setSound(int sound) {
        soundButton.setSelected(sound == 1);
    }

    public boolean getSound() {
        return soundButton.isSelected();
    }

    public void setTalkEnabled(boolean enabled) {
        talkButton.setEnabled(enabled);
    }

    public void setTalk(int talk) {
        talkButton.setSelected(talk == 1);
    }

    public boolean getTalkEnable() {
        return talkButton.isSelected();
    }

    public void setRecordEnabled(boolean enabled) {
        recordVideoButton.setEnabled(enabled);
    }

    public void setRecord(int record) {
        recordVideoButton.setSelected(record == 1);
    }

    public boolean getRecord() {
        return recordVideoButton.isSelected();
    }

    public void setTakePictureEnabled(boolean enabled) {
        takePictureButton.setEnabled(enabled);
    }

    public void setAlarmListEnabled(boolean enabled) {
        alarmListButton.setEnabled(enabled);
    }

    public void setRecordPlay(boolean enabled) {
        recordPlayButton.setSelected(enabled);
    }

    public void setRecordPlayEnabled(boolean enabled) {
        recordPlayButton.setEnabled(enabled);
    }

    public void setLivePlay(boolean enabled) {
        livePlayButton.setSelected(enabled);
    }

    public void setLivePlayEnabled(boolean enabled) {
        livePlayButton.setEnabled(enabled);
    }

    public ViewGroup getDataSeekBar() {
        return dataSeekBar;
    }

    /**
     * First it resets: sound, PTZ, talk, record and take-picture are all disabled, and talk and
     * record are cleared. For 257 the definition button ends up cleared and disabled, sound is
     * cleared, and PTZ is shown but unselected. For 258 and 259 only definition is re-enabled, and
     * any other code gets just the reset. Nothing here re-enables the five reset buttons; that is
     * left to later calls.
     */
    public void applyStreamType(int streamType) {
        setSoundEnabled(false);
        setPTZEnabled(false);
        setTalkEnabled(false);
        setRecordEnabled(false);
        setTakePictureEnabled(false);

        setTalk(0);
        setRecord(0);

        // stream type codes
        switch (streamType) {
            case 257:
                setDefinition(1);
                setDefinitionEnabled(false);
                setSound(0);
                setPTZVisibility(View.VISIBLE);
                setPTZ(0);
                break;
            case 258:
            case 259:
                setDefinitionEnabled(true);
                break;
        }
    }

    /**
     * Same as updateLayoutMode with isPTZTable true, so PTZ is made visible on entering live mode.
     */
    public void setLiveMode(boolean isLive) {
        updateLayoutMode(isLive, true);
    }

    /**
     * Does nothing when isLive matches the current mode, so repeated calls never reset
     * visibilities. Switching to live shows the live controls and hides the playback ones; PTZ is
     * made visible only when isPTZTable is true and otherwise keeps its visibility. Switching to
     * playback hides every live-only button, including PTZ and the alarm list, whatever
     * alarmListShown holds.
     */
    public void updateLayoutMode(boolean isLive, boolean isPTZTable) {
        if (liveMode != isLive) {
            liveMode = isLive;
            if (liveMode) {
                this.setBackgroundColor(0x7D000000);

                recordPlayButton.setVisibility(GONE);
                backToLiveButton.setVisibility(GONE);
                dataSeekBar.setVisibility(GONE);

                livePlayButton.setVisibility(VISIBLE);
                if (isPTZTable) {
                    ptzButton.setVisibility(VISIBLE);
                }
                definitionButton.setVisibility(VISIBLE);
                talkButton.setVisibility(VISIBLE);
                // Uses the remembered flag, so a setAlarmListShown(false) made during playback
                // still keeps the button hidden here.
                alarmListButton.setVisibility(alarmListShown ? VISIBLE : GONE);
            } else {
                this.setBackgroundColor(0xFF9293A4);

                recordPlayButton.setVisibility(VISIBLE);
                backToLiveButton.setVisibility(VISIBLE);
                dataSeekBar.setVisibility(VISIBLE);

                livePlayButton.setVisibility(GONE);
                ptzButton.setVisibility(GONE);
                definitionButton.setVisibility(GONE);
                talkButton.setVisibility(GONE);
                alarmListButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The right divider is shown exactly when the flag is false. In playback mode the alarm list
     * stays hidden; the flag also applies on the next switch into live mode.
     */
    public void setAlarmListShown(boolean isShown) {
        alarmListShown = isShown;
        alarmListButton.setVisibility(isShown && liveMode ? VISIBLE : GONE);
        View rightDivider = findViewById(R.id.right_divider);
        rightDivider.setVisibility(isShown ? GONE : VISIBLE);
    }
}
