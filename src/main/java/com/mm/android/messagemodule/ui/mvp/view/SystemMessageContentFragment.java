/*
 * Displays one system message. initData hands the fragment's arguments to a
 * SystemMessageContentPresenter, which reports back through the SimpleView callbacks:
 * showTimedMessage for the title, time and text, and showHint for a picture address. The views are
 * found in initView and must exist before those callbacks run.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.SimpleContract;
import com.mm.android.messagemodule.ui.mvp.presenter.SystemMessageContentPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one system message passed in the arguments: its title (or the start of its content), its
 * time and its content.
 */
public class SystemMessageContentFragment<T extends SimpleContract.SimplePresenter> extends BaseMvpFragment<T> implements SimpleContract.SimpleView {

    /** The argument (and the detail screens' extra) holding the UniSystemMessageInfo. */
    public static final String KEY_MESSAGE_INFO = "systemMessageInfo";
    /**
     * Both aliases equal KEY_MESSAGE_INFO, so any of the three names reads and writes the same
     * extra.
     */
    public static final String systemMessageInfoKey = KEY_MESSAGE_INFO;
    public static final String messageInfoKey = KEY_MESSAGE_INFO;

    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;
    protected ImageView imageView;

    @Override
    public void initPresenter() {
        // Unchecked cast: the presenter is built here with this view, whatever T is declared as.
        mPresenter = (T) new SystemMessageContentPresenter<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the fragment machinery attaches it itself.
        return inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        imageView = (ImageView) view.findViewById(R.id.iv_content_image);
    }

    @Override
    protected void initData() {
        mPresenter.loadSimpleWithArgs(getArguments());
        mPresenter.releaseSimple();
        mPresenter.loadImage();
    }

    @Override
    public void showTimedMessage(String title, long time, String content) {
        titleView.setText(title);
        // Formatted as year/month/day and a 24-hour time, with seconds.
        timeView.setText(DateUtils.formatTime(time, "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(content);
    }

    /** Shows the message's picture, at that address, under the content. */
    @Override
    public void showHint(String imageUrl) {
        // The view is made visible before the load because ImageLoader fills it asynchronously
        // with the default display options.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptions.getDefaultOptions());
    }
}
