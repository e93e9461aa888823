/*
 * Shows a bottom share sheet whose buttons either hand off to a ShareListener or send the title,
 * content and optional image path to the share provider, with a fixed code for each button.
 * Construction inflates the layout, wires the buttons to onClick and shows the full header.
 * showAtLocation and dismiss wrap the window's own calls in enter and exit animations. onClick
 * always starts dismissing first, then checks that the target app is installed where needed before
 * sharing. The class also serves as a no-op upload Callback, and as a Handler callback that toasts
 * a string resource.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.callback.Callback;
import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.media.MediaControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LCSharePopupWindow extends CustomPopupWindow implements Callback, View.OnClickListener, Handler.Callback {

    private final Context context;
    private View popupLayout;
    private ShareListener shareListener;
    private int shareType = 2;
    private String shareTitle;
    private String shareContent;
    private Callback callback;
    private View titleLayout;
    private TextView endTimeView;
    private TextView titleView;
    private TextView cancelView;
    
    /**
     * When non-empty, this path switches uploads to uploadMediaWithTag, which also receives it.
     */
    private String imagePath;

    /**
     * shareType is passed unchanged to every provider upload made from onClick.
     */
    public LCSharePopupWindow(Context context, int shareType, String shareTitle, String shareContent) {
        super(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareType = shareType;
        initViews();
        // Must follow initViews, because it changes the visibility of views found there.
        setTitleType(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    private void initViews() {
        View parent = LayoutInflater.from(context).inflate(R.layout.device_live_pop_seed_share_layout, null);

        popupLayout = parent.findViewById(R.id.popup_layout);
        TextView mFriShare = (TextView) parent.findViewById(R.id.share_fri);
        TextView mCircleShare = (TextView) parent.findViewById(R.id.share_moment);
        TextView mWeiboShare = (TextView) parent.findViewById(R.id.share_sina_weibo);
        TextView mQzoneShare = (TextView) parent.findViewById(R.id.share_qq_zone);
        TextView mSmsShare = (TextView) parent.findViewById(R.id.share_email);
        TextView mSystemShare = (TextView) parent.findViewById(R.id.share_message);
        TextView mQqShare = (TextView) parent.findViewById(R.id.share_qq);
        TextView mLinkShare = (TextView) parent.findViewById(R.id.share_link);
        titleLayout = parent.findViewById(R.id.seed_share_title_layout);
        endTimeView = (TextView) parent.findViewById(R.id.end_time);
        titleView = (TextView) parent.findViewById(R.id.share_title);
        cancelView = (TextView) parent.findViewById(R.id.tv_cancel);

        //set listeners
        if (mFriShare != null) {
            mFriShare.setOnClickListener(this);
        }

        if (mCircleShare != null) {
            mCircleShare.setOnClickListener(this);
        }

        if(mWeiboShare!=null){
            mWeiboShare.setOnClickListener(this);
        }

        if(mQzoneShare != null){
            mQzoneShare.setOnClickListener(this);
        }

        // The email, message and QQ buttons get listeners but start hidden, so their onClick
        // branches run only if they are shown again.
        if (mSmsShare != null) {
            mSmsShare.setOnClickListener(this);
            mSmsShare.setVisibility(View.GONE);
        }

        if (mSystemShare != null) {
            mSystemShare.setOnClickListener(this);
            mSystemShare.setVisibility(View.GONE);
        }

        if (mQqShare != null) {
            mQqShare.setOnClickListener(this);
            mQqShare.setVisibility(View.GONE);
        }

        if (mLinkShare != null) {
            mLinkShare.setOnClickListener(this);
        }
        // Taps on the background also reach onClick, which dismisses the window without matching
        // any share button.
        parent.setOnClickListener(this);

        setContentView(parent);
        setFocusable(true);
        // A background drawable of color 0 gives the window a transparent backdrop.
        setBackgroundDrawable(new PaintDrawable(0));
        update();
    }


    public void setEndTime(long time){
        // The argument is a millisecond offset added to the current time. For example, 1800000
        // shows the clock time 30 minutes ahead as month, day, hour and minute.
        long startTime = System.currentTimeMillis();
        long endTime = startTime + time;
        Date date = new Date(endTime);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
        String dateText = format.format(date);
        endTimeView.setText(dateText);
    }



    /**
     * Selects which parts of the header setTitleType shows.
     */
    public enum SHARE_WEIXIN_TYPE{
        FULL_TITLE,         //title和cancel et.
        MAIN_TITLE,         //最外层的title
        SUB_TITLE,          //只保留中间的分享标题
        NO_TITLE            //不设置title
    }

    public void setTitleType(SHARE_WEIXIN_TYPE type){
        // NO_TITLE and any unmatched value hide the title bar, the title and the cancel text.
        switch (type){
            case FULL_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                break;
            case MAIN_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                break;
            case NO_TITLE: default:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);

        }
        // Refreshes the window after the visibility changes.
        update();
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    /**
     * Anchors the sheet at the bottom centre of the parent's window with no offset.
     */
    public void showAtBottom(View parentView) {
        showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The enter animation runs on the inner layout rather than on the window.
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.device_base_pop_portrait_enter);
        popupLayout.startAnimation(animation);

        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // The window stays visible until the exit animation ends, and only then does the real
        // dismiss run.
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.device_base_pop_portrait_exit);
        popupLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LCSharePopupWindow.super.dismiss();
            }
        });
    }

    /**
     * These empty Callback methods let the window act as a fallback upload callback that ignores
     * start, progress and finish.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress, int code) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClick(View view) {
        // Every click, including one on the background, starts closing the window before any share
        // action runs.
        dismiss();
        if(view==null){
            return;
        }
        MediaControl mediaShare = ProviderFactory.getShareProvider();
        Callback tmp = null;
        // Uploads report to the callback field when it is set; otherwise they report to this
        // window's empty methods.
        if(callback!=null){
            tmp = callback;
        }else {
            tmp = this;
        }
        final Callback callbackTmp = tmp;
        if(context==null){
            return;
        }
        // Each branch matches the tapped button's id and passes the provider a fixed numeric code
        // for that button, along with shareType, title and content.
        if (view.getId() == R.id.share_message) {
            if (shareListener != null) {
                shareListener.onMessageShare();
            } else {
                // A non-empty image path routes the upload through uploadMediaWithTag, so the path
                // is sent as well.
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context, 7, shareType, shareTitle, shareContent, imagePath, callbackTmp);
                }else {
                    mediaShare.uploadMedia(context, 7, shareType, shareTitle, shareContent, callbackTmp);
                }
            }
        } else if (view.getId() == R.id.share_email) {
            if (shareListener != null) {
                shareListener.onEmailShare();
            } else {
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context,6,shareType,shareTitle,shareContent,imagePath,callbackTmp);
                }else
                    mediaShare.uploadMedia(context, 6, shareType, shareTitle, shareContent, callbackTmp);
            }
        } else if (view.getId() == R.id.share_qq) {
            if(AppInstallChecker.isAppNotInstalled(context, "com.tencent.mobileqq")){
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.share_fri) {
            // The friend and moment buttons check the same package. A missing app shows a toast
            // and stops there, before the listener or provider is tried.
            if(AppInstallChecker.isAppNotInstalled(context, "com.tencent.mm")){
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_weixin), Toast.LENGTH_SHORT).show();
            }else if (shareListener != null) {
                shareListener.onFriendShare();
            } else {
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context,1,shareType,shareTitle,shareContent,imagePath,callbackTmp);
                }else
                    mediaShare.uploadMedia(context, 1, shareType, shareTitle, shareContent, callbackTmp);
            }
        } else if (view.getId() == R.id.share_moment) {
            if(AppInstallChecker.isAppNotInstalled(context, "com.tencent.mm")){
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_weixin), Toast.LENGTH_SHORT).show();
            }else if (shareListener != null) {
                shareListener.onMomentShare();
            } else {
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context,2,shareType,shareTitle,shareContent,imagePath,callbackTmp);
                }else
                    mediaShare.uploadMedia(context, 2, shareType, shareTitle, shareContent, callbackTmp);
            }
        } else if (view.getId() == R.id.share_sina_weibo){
            // As with the other checked buttons, a missing app ends the click with a toast.
            if(AppInstallChecker.isAppNotInstalled(context, "com.sina.weibo")){
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_sina_weibo), Toast.LENGTH_SHORT).show();
            }else if (shareListener != null) {
                shareListener.onWeiboShare();
            }else {
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context,3,shareType,shareTitle,shareContent,imagePath,callbackTmp);
                }else
                    mediaShare.uploadMedia(context, 3, shareType, shareTitle, shareContent, callbackTmp);
            }
        } else if(view.getId() == R.id.share_qq_zone){
            if(AppInstallChecker.isAppNotInstalled(context, "com.tencent.mobileqq")){
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
            }else if (shareListener != null) {
                shareListener.onQzoneShare();
            } else {
                if(!TextUtils.isEmpty(imagePath)){
                    mediaShare.uploadMediaWithTag(context, 4, shareType, shareTitle, shareContent, imagePath, callbackTmp);
                }else
                    mediaShare.uploadMedia(context, 4, shareType, shareTitle, shareContent, callbackTmp);
            }
        }else if(view.getId() == R.id.share_link){
            // The link button skips the install check and the listener, and always uses
            // uploadMedia, ignoring any image path.
            mediaShare.uploadMedia(context, 8, shareType, shareTitle, shareContent, callbackTmp);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages carry a string resource id in arg1, which is shown as a long toast; returning
        // true marks the message as handled.
        if (context == null) {
            return false;
        }
        String tip = context.getString(msg.arg1);
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Optional handler that replaces the provider upload for the matching button. onFriendShare,
     * onMomentShare, onWeiboShare and onQzoneShare run only after their install check passes.
     */
    public interface ShareListener {
        void onFriendShare();

        void onMomentShare();

        void onWeiboShare();

        void onQzoneShare();

        void onMessageShare();

        void onEmailShare();
    }
}
