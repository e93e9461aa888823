/*
 * A full-size overlay that inflates a state icon, a state text and a progress bar, and reports
 * taps to an OnCameraStateListener. Each tap passes the current cameraOn flag to the listener,
 * then swaps the icon for the progress bar and hides the text if it was showing. A tap does
 * nothing until setOnCameraStateListener has been called.
 */
package com.mm.android.lc.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class CloseCameraLayer extends RelativeLayout {
    private ImageView stateIcon;
    private TextView   stateText;
    private ProgressBar stateProgress;

    private Context context;

    private View rootView;
    private boolean cameraOn;
    private OnCameraStateListener listener;

    public void setOnCameraStateListener(OnCameraStateListener listener) {
        this.listener = listener;
    }

    public CloseCameraLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseCameraLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added as a child. The click listener is
        // set on that child, so taps are handled there and not on the layer itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_close_camera_layer, null);
        addView(rootView);
        stateIcon = (ImageView) rootView.findViewById(R.id.camera_state_icon);
        stateText = (TextView) rootView.findViewById(R.id.camera_state_tv);
        stateProgress = (ProgressBar) rootView.findViewById(R.id.camera_state_pb);
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored, so the busy state only appears when
                // something is registered to act on it.
                if (listener != null) {
                    listener.onStateClick(v,cameraOn);
                    stateIcon.setVisibility(View.INVISIBLE);
                    stateProgress.setVisibility(View.VISIBLE);
                    // The text is hidden only if it was visible, so text that is already gone or
                    // invisible keeps its state.
                    if (stateText.getVisibility() == View.VISIBLE) {
                        stateText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // The layer asks to fill its parent in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }

    public static interface OnCameraStateListener {
        public void onStateClick(View view,boolean cameraOn);
    }
}
