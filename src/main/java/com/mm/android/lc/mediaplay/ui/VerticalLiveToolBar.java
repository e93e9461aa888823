/*
 * Live-view toolbar inflated from a layout, with definition, sound and full-screen buttons whose
 * clicks become integer action codes sent to a ToolBarListener. The listener starts as a no-op
 * one, and the setters mirror state onto the buttons as enabled or selected flags.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class VerticalLiveToolBar extends LinearLayout implements View.OnClickListener {

    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;


    private ToolBarListener toolBarListener;

    public VerticalLiveToolBar(Context context) {
        this(context, null);
    }

    public VerticalLiveToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VerticalLiveToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come first, as bindViews looks the buttons up in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.vertical_live_tool_bar, this);

        bindViews();
        initListeners();

    }

    private void bindViews() {
        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
    }

    private void initListeners() {
        // Set before clicks are wired so onClick can call it without a null check.
        toolBarListener = new NoOpToolBarListener();

        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one action code; other ids keep -1 and are not reported.
        int action = -1;
        if (v.getId() == R.id.definition) {
            action = 1;

        } else if (v.getId() == R.id.sound) {
            action = 3;

        } else if (v.getId() == R.id.full_screen) {
            action = 2;

        }
        if (action != -1) {
            toolBarListener.onToolBarAction(this, action);
        }
    }

    public void setToolBarListener(ToolBarListener l) {
        this.toolBarListener = l;
    }

    public void setDefinitionEnabled(boolean enable) {
        definitionButton .setEnabled(enable);
    }

    public void setDefinition(int definition) {
        // Selected for any definition value except 1, the reverse of the test in setSound.
        definitionButton.setSelected(definition != 1);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton .setEnabled(enable);
    }

    public void setSound(int streamType) {
        // Selected only when stream type is 1, matching the history toolbar.
        soundButton.setSelected(streamType == 1);
    }

    public void setFullScreen(boolean fullScreen) {
        fullScreenButton.setSelected(fullScreen);
    }
}
