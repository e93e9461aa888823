/*
 * Shows one notice string and hides itself whenever that string is null or empty. After each text
 * change, a posted check reads the laid-out line count. More than one line shows a tail icon and
 * makes the whole banner clickable, forwarding the notice text to a NoticeClickListener; otherwise
 * the icon is hidden and the click is removed.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.R;

public class SingleLineNoticeBanner extends FrameLayout{
    private Context context;
    private TextView contentText;
    private ImageView tailIcon;
    private String noticeContent;
    private NoticeClickListener bannerClickListener;

    public SingleLineNoticeBanner(Context context) {
        // Delegates to the two-argument constructor with no attributes.
        this(context, null);
    }

    public SingleLineNoticeBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.play_module_bottom_noteic_banner, this);
        contentText =  (TextView)findViewById(R.id.tv_bottom_banners_content);
        tailIcon = (ImageView)findViewById(R.id.iv_bottom_banners_tail_icon);
        // Runs once during construction with noticeContent still null, so the icon starts hidden.
        refreshText();

    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
        // Visibility is set before the views are checked, so a call made before inflation still
        // hides or shows the banner.
        setVisibility(TextUtils.isEmpty(noticeContent)? GONE: VISIBLE);
        if(contentText != null){
            refreshText();
        }

    }

    public void setBannerClickListener(NoticeClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    private void refreshText(){
        contentText.setText(noticeContent);
        // The line count is only valid after layout, so the icon check is posted to run after the
        // new text is measured.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                updateExpandIcon(false);
            }
        });
    }

    /**
     * Only text longer than one line gets the icon and the banner-wide click. isExpand chooses the
     * down icon over the up icon, and refreshText always passes false.
     */
    public void updateExpandIcon(boolean isExpand){
        if(contentText.getLineCount() > 1){
            tailIcon.setVisibility(VISIBLE);
            tailIcon.setImageResource(isExpand ? R.drawable.common_icon_down : R.drawable.common_icon_up);
            setOnClickListener(clickListener);
        }else{
            tailIcon.setVisibility(GONE);
            setOnClickListener(null);
        }
    }

    /**
     * Forwards the current notice text, and does nothing when no NoticeClickListener is set.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(bannerClickListener != null){
                bannerClickListener.onNoticeClick(noticeContent);
            }
        }
    };

    public interface NoticeClickListener{
        void onNoticeClick(String msg);
    }
}
