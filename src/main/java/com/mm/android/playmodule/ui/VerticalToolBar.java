/*
 * Inflates a vertical bar of image buttons and reports each click to a ToolBarListener as an
 * integer item type, with a default listener in place from construction. Callers push playback
 * state back in through setters that change the selected, enabled, visibility or image level of
 * single buttons. applyStreamMode adjusts the sound and definition buttons for a stream mode.
 * setFullMode swaps which buttons and dividers are shown between two layouts.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

public class VerticalToolBar extends LinearLayout implements View.OnClickListener {
    private ImageView livePlay;
    private ImageView recordPlay;
    private ImageView fourSplit;
    private ImageView definition;
    private ImageView sound;
    private ImageView fullScreen;
    private ImageView playSpeed;
    private View fourSplitDivider;
    private View definitionDivider;
    private View playSpeedDivider;

    /**
     * Set to a DefaultToolBarListener while the constructor runs, so clicks reach a listener even
     * before setToolBarListener is called; onClick invokes it without a null check.
     */
    private ToolBarListener toolBarListener;

    /**
     * Holds the last layout applied by setFullMode. Because it starts at true, a first
     * setFullMode(true) changes nothing and the inflated layout's own visibilities stay in effect.
     */
    private boolean fullMode = true;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before findViews, because the lookups search the children that inflate
     * attaches to this view; bindListeners then needs the views that findViews found.
     */
    public VerticalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.play_module_vertical_tool_bar, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        livePlay = (ImageView) findViewById(R.id.live_play);
        recordPlay = (ImageView) findViewById(R.id.record_play);
        fourSplit = (ImageView) findViewById(R.id.four_split);
        definition = (ImageView) findViewById(R.id.definition);
        sound = (ImageView) findViewById(R.id.sound);
        fullScreen = (ImageView) findViewById(R.id.full_screen);
        playSpeed = (ImageView) findViewById(R.id.iv_play_speed);

        fourSplitDivider = findViewById(R.id.v_four_split_divider);
        definitionDivider = findViewById(R.id.v_definition_divider);
        playSpeedDivider = findViewById(R.id.v_play_speed_divider);
        findViewById(R.id.v_sound_divider);
        findViewById(R.id.v_tail_divider);
    }

    private void bindListeners() {
        toolBarListener = new DefaultToolBarListener();
        livePlay.setOnClickListener(this);
        recordPlay.setOnClickListener(this);
        fourSplit.setOnClickListener(this);
        definition.setOnClickListener(this);
        sound.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        playSpeed.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // tool bar item type passed to the listener, -1 for an unknown view
        int type = -1;

        // Maps the clicked view's id to the item type the listener receives, e.g. a tap on
        // full_screen gives 2 and one on iv_play_speed gives 13; any other view leaves type at -1
        // and is not reported.
        if (id == R.id.live_play) {
            type = 8;
        } else if (id == R.id.record_play) {
            type = 9;
        } else if (id == R.id.four_split) {
            type = 0;
        } else if (id == R.id.definition) {
            type = 1;
        } else if (id == R.id.sound) {
            type = 3;
        } else if (id == R.id.full_screen) {
            type = 2;
        } else if (id == R.id.iv_play_speed) {
            type = 13;
        }

        if (type != -1) {
            toolBarListener.onToolBarClick(this, type);
        }
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public void setFourSplite(boolean four) {
        fourSplit.setSelected(four);
    }


    public void setRecordPlay(boolean selected) {
        recordPlay.setSelected(selected);
    }

    public void setRecordPlayEnabled(boolean enabled) {
        recordPlay.setEnabled(enabled);
    }

    public void setLivePlay(boolean selected) {
        livePlay.setSelected(selected);
    }

    public void setLivePlayEnabled(boolean enabled) {
        livePlay.setEnabled(enabled);
    }

    /**
     * Shows or hides the speed button together with its divider, using GONE so the bar gives up
     * the space.
     */
    public void setPlaySpeedVisible(boolean visible) {
        playSpeed.setVisibility(visible ? View.VISIBLE : View.GONE);
        playSpeedDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the drawable level of the speed icon, so the image shown depends on the level ranges in
     * the drawable resource; index is passed through unchanged.
     */
    public void setPlaySpeed(int index) {
        playSpeed.setImageLevel(index);
    }

    public void setDefinitionEnabled(boolean enabled) {
        definition.setEnabled(enabled);
    }

    /**
     * Only stream type 1 leaves the definition button unselected; any other value, such as 0,
     * selects it.
     */
    public void setDefinition(int streamType) {
        definition.setSelected(streamType != 1);
    }

    public void setSoundEnabled(boolean enabled) {
        sound.setEnabled(enabled);
    }

    /**
     * Selected only for 1; 0 or any other value deselects the sound button.
     */
    public void setSound(int sound) {
        this.sound.setSelected(sound == 1 ? true : false);
    }

    public void setFullScreen(boolean full) {
        fullScreen.setSelected(full);
    }

    /**
     * Sound is disabled for every mode before the switch. Modes 258 and 259 re-enable the
     * definition button. Mode 257 forces definition to the unselected state of stream type 1,
     * disables it and deselects sound. Any other mode leaves definition untouched.
     */
    public void applyStreamMode(int streamMode) {
        setSoundEnabled(false);
        switch (streamMode) {
            case 258:
            case 259: {
                setDefinitionEnabled(true);
                break;
            }
            case 257: {
                setDefinition(1);
                setDefinitionEnabled(false);
                setSound(0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns early when the mode is unchanged. Full mode shows live play, four split, definition
     * and those two dividers, and hides record play; the other mode reverses each of these. Sound,
     * full screen and play speed are never touched here.
     */
    public void setFullMode(boolean fullScreen) {
        if (fullMode == fullScreen) {
            return;
        }

        fullMode = fullScreen;

        if (fullMode) {
            livePlay.setVisibility(View.VISIBLE);
            recordPlay.setVisibility(View.GONE);
            fourSplit.setVisibility(View.VISIBLE);
            definition.setVisibility(View.VISIBLE);
            fourSplitDivider.setVisibility(View.VISIBLE);
            definitionDivider.setVisibility(View.VISIBLE);
        } else {
            livePlay.setVisibility(View.GONE);
            recordPlay.setVisibility(View.VISIBLE);
            fourSplit.setVisibility(View.GONE);
            definition.setVisibility(View.GONE);
            fourSplitDivider.setVisibility(View.GONE);
            definitionDivider.setVisibility(View.GONE);
        }
    }
}
