/*
 * Overlay RelativeLayout that shows a camera toggle icon with a tip text and a progress spinner,
 * all inside one content view inflated once. Each of showIdle, showSelected and showDisabled
 * detaches the content, sets the icon's selected and enabled flags, and reattaches it at the right
 * edge with a 15 dp margin and the spinner hidden. Idle is unselected and enabled, selected is
 * selected and enabled, and disabled is selected and not enabled. A click on the enabled icon asks
 * the registered CameraStateListener for the opposite state and shows the spinner in place of the
 * icon.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.UiUtils;

public class CloseCameraLayer extends RelativeLayout {
    protected ImageView stateImage;

    protected TextView stateText;

    protected ProgressBar progressBar;

    protected View contentView;

    /**
     * Set through setOnCameraStateListener; while it is null, clicks on the content do nothing.
     */
    protected CloseCameraLayer.CameraStateListener stateListener;

    public void setOnCameraStateListener(CloseCameraLayer.CameraStateListener onCameraStateListener) {
        stateListener = onCameraStateListener;
    }

    protected Context context;

    public interface CameraStateListener{
        void onStateChanged(View view, boolean selected);
    }

    public CloseCameraLayer(Context context) {
        this(context, null);
    }

    public CloseCameraLayer(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseCameraLayer(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView runs, because inflation uses it.
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflated with no parent, so the layer has no children until a show* method attaches the
        // content.
        contentView = LayoutInflater.from(context).inflate(R.layout.camera_state_layer, null);

        stateImage = contentView.findViewById(R.id.camera_state_img);
        stateText = contentView.findViewById(R.id.camera_state_txt);
        progressBar = contentView.findViewById(R.id.camera_state_progress);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a listener or while the icon is disabled. Otherwise the
                // listener gets the opposite of the current selected state, and the progress bar
                // replaces the icon until a show* call restores it.
                if (stateListener != null && stateImage.isEnabled()) {
                    stateListener.onStateChanged(v, !stateImage.isSelected());
                    stateImage.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (stateText.getVisibility() == View.VISIBLE) {
                        stateText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The layer fills its parent; the content view's own params are replaced on each show*
        // call.
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showIdle(){
        // Removing first matters because contentView is the only child; adding a view that still
        // has a parent throws IllegalStateException.
        removeAllViews();

        stateImage.setSelected(false);
        stateImage.setEnabled(true);
        stateText.setText(R.string.device_list_close_camera_tip);

        LayoutParams layoutParams =  new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // The 15 dp right margin is converted to px for the current screen density.
        layoutParams.rightMargin = UiUtils.dip2px(getContext(), 15.0f);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);

        // Restores the icon and hides any spinner left from an earlier click.
        stateImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as showIdle; only the selected flag differs (true), so a click requests the
     * unselected state.
     */
    public void showSelected(){
        removeAllViews();

        stateImage.setSelected(true);
        stateImage.setEnabled(true);
        stateText.setText(R.string.device_list_close_camera_tip);

        LayoutParams layoutParams =  new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = UiUtils.dip2px(getContext(), 15.0f);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);

        stateImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The icon is selected but disabled, so the click handler ignores taps until another show*
     * call re-enables it.
     */
    public void showDisabled(){
        removeAllViews();

        stateImage.setSelected(true);
        stateImage.setEnabled(false);
        stateText.setText(R.string.device_list_close_camera_tip);

        LayoutParams layoutParams =  new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = UiUtils.dip2px(getContext(), 15.0f);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);

        stateImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
