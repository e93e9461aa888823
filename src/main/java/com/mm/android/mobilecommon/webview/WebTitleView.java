/*
 * A custom title bar that inflates its own layout into this FrameLayout. It exposes a centre
 * title, a progress bar, a right text view and visibility switches for the two right-hand
 * containers. Taps on the left, right and second-right containers are passed to a single
 * TitleClickListener as the codes 0, 1 and 2.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

public class WebTitleView extends FrameLayout {
    private TextView centerTitleView;
    private TextView rightTitleView;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout right2Container;
    private ProgressBar progressBar;

    public WebTitleView(@NonNull Context context) {
        // Every constructor funnels into the three-argument one, with a null attribute set and a
        // default style of 0, so initView runs exactly once.
        this(context, null);
    }

    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views directly to this view. The lookups
        // below depend on that, and they must come after inflation or they return null.
        LayoutInflater.from(context).inflate(R.layout.layout_view_webview_title, this);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        leftContainer = (LinearLayout)findViewById(R.id.ll_title_left);
        rightContainer = (LinearLayout)findViewById(R.id.ll_title_right);
        right2Container = (LinearLayout)findViewById(R.id.ll_title_right_2);
        centerTitleView = (TextView)findViewById(R.id.tv_title_center);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
    }

    /**
     * Each call replaces the click handlers on all three containers. The listener is called
     * without a null check, so it must not be null.
     */
    public void setTitleListener(final TitleClickListener listener) {
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left container reports 0, right container reports 1, second-right container
                // reports 2.
                listener.onTitleClick(0);
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTitleClick(1);
            }
        });
        right2Container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTitleClick(2);
            }
        });
    }

    public void setTitleCenter(String title){
        centerTitleView.setText(title);
    }

    public ProgressBar getProgressBar(){
        return progressBar;
    }
    public void setTitleRight1LlVisiable(boolean visiable){
        // True shows the container and false uses GONE, so it takes no space in the bar.
        rightContainer.setVisibility(visiable ? VISIBLE : GONE );
    }
    public void setTitleRight2LlVisiable(boolean visiable){
        right2Container.setVisibility(visiable ? VISIBLE : GONE );
    }
    /**
     * Exposes the view itself so callers can set text or style directly.
     */
    public TextView getTitleRightTv(){
        return rightTitleView;
    }
    public interface TitleClickListener {
        void onTitleClick(int what);
    }
}
