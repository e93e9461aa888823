/*
 * Live-view toolbar with definition and sound buttons. A click becomes an action code sent to a
 * ToolBarListener, which defaults to a no-op. Each button's state is kept only in its selected
 * flag, which the getters read back as booleans.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class HorizontalLiveToolBar extends LinearLayout implements View.OnClickListener {
	private ImageView definitionView;
	private ImageView soundView;
	
	private ToolBarListener toolBarControl;
	
	public HorizontalLiveToolBar(Context context) {
		this(context, null);
	}

	public HorizontalLiveToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalLiveToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.horizontal_live_tool_bar, this);
		findViews();
		setupListeners();
	}
	
	private void findViews() {
		definitionView = (ImageView)findViewById(R.id.definition);
		soundView = (ImageView)findViewById(R.id.sound);
	}
	
	private void setupListeners() {
		toolBarControl = new NoOpToolBarListener();
		definitionView.setOnClickListener(this);
		soundView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int action = -1;
		int id = v.getId();
		// Definition maps to 1 and sound to 3. Other ids keep -1 and nothing is sent.
		if(id == R.id.definition){
			action = 1;
		}
		else if(id == R.id.sound){
			action = 3;
		}
		
		if(action != -1){
			toolBarControl.onToolBarAction(this, action);
		}
	}
	
	public void setToolBarControl(ToolBarListener toolBarControl){
		this.toolBarControl = toolBarControl;
	}
	
	public void setDefinitionEnabled(boolean enabled){
		definitionView.setEnabled(enabled);
	}
	
	public void setDefinition(int definition){
		// Selected for every value except 1: a 0 selects the icon and a 1 clears it. getDefinition
		// returns this flag, not the int.
		definitionView.setSelected(definition != 1);
	}
	
	public boolean getDefinition(){
		return definitionView.isSelected();
	}
	
	public void setSoundEnabled(boolean enabled){
		soundView.setEnabled(enabled);
	}
	
	public void setSound(int sound){
		// Only the value 1 selects; getSound reports that flag.
		soundView.setSelected(sound == 1);
	}
	
	public boolean getSound(){
		return soundView.isSelected();
	}

}
