/*
 * Playback toolbar made of a RecordProgressBar, current and end time labels, and play and sound
 * buttons. A click becomes an action code sent to a ToolBarListener, which defaults to a no-op.
 * The toolbar is the bar's own progress listener: it passes touch, seek and time events on to an
 * optional outer listener, naming itself as the source, and writes the time strings into its
 * labels. Time range and progress setters go straight to the bar. Each layout pass pushes the
 * control layout down by half the bar's height plus 1dp.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class HorizontalLiveHistoryToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, RecordProgressSource {
	private TextView currentTimeView;
	private TextView endTimeView;
	private ImageView playView;
	private ImageView soundView;
	private RelativeLayout controlLayout;
	private RecordProgressBar progressBar;
	
	private ToolBarListener toolBarListener;
	private RecordProgressBar.RecordProgressListener progressBarListener;
	
	public HorizontalLiveHistoryToolBar(Context context) {
		this(context, null);
	}

	public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.horizonta_live_time_tool_bar, this);
		findViews();
		setupListeners();
	}
	
	private void findViews(){
		progressBar = (RecordProgressBar)findViewById(R.id.time_progressbar);
		currentTimeView = (TextView)findViewById(R.id.tv_current_time);
		endTimeView = (TextView)findViewById(R.id.tv_end_time);
		playView = (ImageView)findViewById(R.id.play);
		soundView = (ImageView)findViewById(R.id.sound);
		controlLayout = (RelativeLayout)findViewById(R.id.layout);
		// Registered before any outer listener exists, so all bar events pass through this class
		// first.
		progressBar.setRecordProgressBarListener(this);
	}
	
	private void setupListeners(){
        // Gives onClick a target before setToolBarListener is called. onClick calls the listener
        // without a null check, so a null must not be set.
        toolBarListener = new NoOpToolBarListener();
		playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The bar's height is only known after layout, so the margin is computed again on every
		// pass.
		adjustLayoutMargin();
	}
	
	private void adjustLayoutMargin() {
		float divVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		// At density 2 with a 40px bar, divVal is 2 and marginTop is (40 + 2) / 2 = 21px.
		float marginTop = (progressBar.getHeight() + divVal) / 2;
		
		LayoutParams lp = (LayoutParams)controlLayout.getLayoutParams();
		lp.setMargins(0, (int)marginTop, 0, 0);
		controlLayout.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Play maps to 9 and sound to 3. Any other id keeps -1 and nothing is sent.
		int action = -1;
		int id = v.getId();
		if(id == R.id.play){
			action = 9;
		}
		else if(id == R.id.sound){
			action = 3;
		}
		if(action != -1){
			toolBarListener.onToolBarAction(this, action);
		}
	}
	
	public void setToolBarListener(ToolBarListener listener){
		this.toolBarListener = listener;
	}
	
	public void setRecordProgressBarListener(RecordProgressBar.RecordProgressListener listener){
		this.progressBarListener = listener;
	}
	
	public void setCurrentTimeText(String time){
		currentTimeView.setText(time);
	}
	
	public void setEndTimeText(String time){
		endTimeView.setText(time);
	}
	
	public void setAbsoluteStartTime(long absoluteStartTime) {
		progressBar.setAbsoluteStartTime(absoluteStartTime);
	}

	public void setAbsoluteEndTime(long absoluteEndTime) {
		progressBar.setAbsoluteEndTime(absoluteEndTime);
	}

	public void setRelativeStartTime(long relativeStartTime) {
		progressBar.setRelativeStartTime(relativeStartTime);
	}

	public void setRelativeEndTime(long relativeEndTime) {
		progressBar.setRelativeEndTime(relativeEndTime);
	}

	public void setCurrentTime(long currentTime) {
		progressBar.setCurrentTime(currentTime);
	}
	
	public void setProgress(int progress){
		progressBar.setProgress(progress);
	}
	
	public void setRecordProgressBarTouchable(boolean canTouchable){
		progressBar.setCanTouchable(canTouchable);
	}
	
	public void setRecordProgressBarEanble(boolean enabled){
		progressBar.setEnabled(enabled);
	}
	
	/**
	 * Leaves play enabled but unselected and sound disabled and unselected, after clearing the
	 * bar.
	 */
	public void reset(){
		progressBar.reset();
		setPlayEnabled(true);
		setSoundEnabled(false);
		setPlay(false);
		setSound(0);
	}
	
	public void setSoundEnabled(boolean isEnabled){
		soundView.setEnabled(isEnabled);
	}
	
	public void setSound(int sound){
		// Only the value 1 selects the icon; any other value clears it.
		soundView.setSelected(sound == 1);
	}
	
	public void setPlay(boolean isPlay){
		playView.setSelected(isPlay);
	}
	
	public void setPlayEnabled(boolean isEnabled){
		playView.setEnabled(isEnabled);
	}

	@Override
	public void onTouchDown(RecordProgressSource progressSource) {
		if (progressBarListener != null) {
			// Passes this toolbar, not the inner bar, as the source, so outer listeners see one
			// source type.
			progressBarListener.onTouchDown(this);
		}
	}

	@Override
	public void onSeekStart(RecordProgressSource progressSource) {
		if (progressBarListener != null) {
			progressBarListener.onSeekStart(this);
		}
	}

	@Override
	public void onStartTimeChanged(RecordProgressSource progressSource,
			String startTime) {
		if (progressBarListener != null) {
			progressBarListener.onStartTimeChanged(this, startTime);
		}
		// The label is updated whether or not an outer listener is set.
		setCurrentTimeText(startTime);
	}

	@Override
	public void onEndTimeChanged(RecordProgressSource progressSource,
			String endTime) {
		if (progressBarListener != null) {
			progressBarListener.onEndTimeChanged(this, endTime);
		}
		setEndTimeText(endTime);
	}

	/**
	 * Progress updates are not forwarded.
	 */
	@Override
	public void onProgressUpdated(RecordProgressSource progressSource,
			int progress) {
	}

	@Override
	public void onSeekFinished(RecordProgressSource progressSource, int progress) {
		if (progressBarListener != null) {
			progressBarListener.onSeekFinished(this, progress);
		}
	}

}
