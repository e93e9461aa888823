/*
 * Shows a bottom sheet of share buttons for a title and content string. The constructor stores the
 * share data, inflates the buttons and hides three of them. `onClick` first dismisses the popup
 * and then routes on the view id. Targets that depend on an installed package are checked first,
 * and a toast is shown if the package is absent. Otherwise a `ShareCallback` hook runs if one is
 * set, or `MediaControl` uploads with a per-button numeric code. The upload is tagged with
 * `imagePath` when that path is non-empty. Upload results go to `resultListener` or, failing that,
 * to this object.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.callback.Callback;
import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.media.MediaControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LCSharePopupWindow extends CustomPopupWindow implements Handler.Callback, View.OnClickListener, Callback {
    /**
     * Field initializers, such as `contentType = 2`, run before this body whatever their position
     * in the class. The argument then overwrites that default.
     */
    public LCSharePopupWindow(Context context, int contentType, String title, String content) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.shareTitle = title;
        this.shareContent = content;
        this.contentType = contentType;
        this.initView();
        // This must come after `initView`, because `setTitleType` dereferences the title views
        // that `initView` assigns.
        this.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    private String shareTitle;
    private String shareContent;
    private String imagePath;
    private final Context context;
    private View popupLayout;
    private TextView shareTitleView;
    private View titleLayout;
    private TextView endTimeView;
    private TextView cancelView;
    /**
     * When non-null, each matching button calls this hook instead of uploading through
     * `MediaControl`.
     */
    private ShareCallback callback;
    /**
     * When non-null, this receives upload results in place of this popup's own empty `Callback`
     * methods.
     */
    private Callback resultListener;
    private int contentType = 2;

    private void initView() {
        // Each button lookup is null-checked below, so a layout without a given id simply skips
        // wiring that button.
        View shareView = LayoutInflater.from(context).inflate(R.layout.play_module_pop_seed_share_layout, null);
        this.popupLayout = shareView.findViewById(R.id.popup_layout);
        TextView shareFriend = (TextView) shareView.findViewById(R.id.share_fri);
        TextView shareWeixinMoment = (TextView) shareView.findViewById(R.id.share_moment);// 朋友圈
        TextView shareSinaWeibo = (TextView) shareView.findViewById(R.id.share_sina_weibo);// 分享到新浪微博
        TextView shareQZone = (TextView) shareView.findViewById(R.id.share_qq_zone);// QQ分享到空间
        TextView shareMessage = (TextView) shareView.findViewById(R.id.share_message);// 彩信
        TextView shareEmail = (TextView) shareView.findViewById(R.id.share_email);// 邮件
        TextView shareToQQ = (TextView) shareView.findViewById(R.id.share_qq);// QQ分享给联系人
        TextView dismissShare = (TextView) shareView.findViewById(R.id.share_link);// 复制链接分享
        this.titleLayout = shareView.findViewById(R.id.seed_share_title_layout);
        this.endTimeView = (TextView) shareView.findViewById(R.id.end_time);
        this.shareTitleView = (TextView) shareView.findViewById(R.id.share_title);
        this.cancelView = (TextView) shareView.findViewById(R.id.tv_cancel);
        if (shareFriend != null) {
            shareFriend.setOnClickListener(this);
        }

        if (shareWeixinMoment != null) {
            shareWeixinMoment.setOnClickListener(this);
        }

        if (shareSinaWeibo != null) {
            shareSinaWeibo.setOnClickListener(this);
        }

        if (shareQZone != null) {
            shareQZone.setOnClickListener(this);
        }

        if (shareEmail != null) {
            shareEmail.setOnClickListener(this);
            // The email, message and QQ buttons are wired but start hidden. Their `onClick`
            // branches run only if the views are made visible again.
            shareEmail.setVisibility(View.GONE);
        }

        if (shareMessage != null) {
            shareMessage.setOnClickListener(this);
            shareMessage.setVisibility(View.GONE);
        }

        if (shareToQQ != null) {
            shareToQQ.setOnClickListener(this);
            shareToQQ.setVisibility(View.GONE);
        }

        if (dismissShare != null) {
            dismissShare.setOnClickListener(this);
        }

        // A tap on the background reaches `onClick` with an id that matches no branch, so it only
        // dismisses the popup.
        shareView.setOnClickListener(this);
        this.setContentView(shareView);
        this.setFocusable(true);
        // Gives the popup a background drawable of color value 0.
        this.setBackgroundDrawable(new PaintDrawable(0));
        this.update();
    }

    /**
     * Adds the duration in milliseconds to the current time and shows the resulting local date.
     * For example, 86,400,000 at 14:05 shows tomorrow's date at 14:05. The pattern shows month,
     * day, and 24-hour hours and minutes. It needs `initView` to have run, since it writes to
     * `endTimeView`.
     */
    public void setEndTime(long duraction) {
        long oldTs = System.currentTimeMillis();
        long targetTs = oldTs + duraction;
        Date expiredDate = new Date(targetTs);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
        String expiredDateStr = format.format(expiredDate);
        this.endTimeView.setText(expiredDateStr);
    }

    /**
     * FULL_TITLE shows the title layout, the title text and cancel. MAIN_TITLE shows only the
     * layout. SUB_TITLE shows only the title text. NO_TITLE, like any other value, hides all
     * three. `update()` applies the change to a popup that is already showing.
     */
    public void setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE titleType) {
        switch (titleType) {
            case FULL_TITLE:
                this.titleLayout.setVisibility(View.VISIBLE);
                this.shareTitleView.setVisibility(View.VISIBLE);
                this.cancelView.setVisibility(View.VISIBLE);
                break;
            case MAIN_TITLE:
                this.titleLayout.setVisibility(View.VISIBLE);
                this.shareTitleView.setVisibility(View.GONE);
                this.cancelView.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                this.titleLayout.setVisibility(View.GONE);
                this.shareTitleView.setVisibility(View.VISIBLE);
                this.cancelView.setVisibility(View.GONE);
                break;
            case NO_TITLE:
            default:
                this.titleLayout.setVisibility(View.GONE);
                this.shareTitleView.setVisibility(View.GONE);
                this.cancelView.setVisibility(View.GONE);
        }
        this.update();
    }

    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Every way of showing the popup goes through here, so the enter animation starts on
     * `popupLayout` before the window appears.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_enter);
        this.popupLayout.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The exit animation is started, and then `super.dismiss()` runs at once. The listener's
     * callbacks are all empty, so nothing waits for the animation to end.
     */
    @Override
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_exit);
        this.popupLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so every click closes the popup, including taps on the background
        // and a null view.
        this.dismiss();
        if (v != null) {

            MediaControl mediaControl = ProviderFactory.getShareProvider();
            // `resultListener` takes precedence. This popup's own `Callback` methods are used only
            // when no listener is set.
            Callback cb;
            if (this.resultListener != null) {
                cb = this.resultListener;
            } else {
                cb = this;
            }

            if (this.context != null) {
                // The message and email branches check no installed package. They go straight to
                // the hook or the upload, with codes 7 and 6.
                if (v.getId() == R.id.share_message) {
                    if (this.callback != null) {
                        this.callback.onShareMessage();
                    } else {
                        if (!TextUtils.isEmpty(this.imagePath)) {
                            mediaControl.uploadMediaWithTag(this.context, 7, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                        } else {
                            mediaControl.uploadMedia(this.context, 7, this.contentType, this.shareTitle, this.shareContent, cb);
                        }
                    }
                } else {
                    if (v.getId() == R.id.share_email) {
                        if (this.callback != null) {
                            this.callback.onShareEmail();
                        } else {
                            if (!TextUtils.isEmpty(this.imagePath)) {
                                mediaControl.uploadMediaWithTag(this.context, 6, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                            } else {
                                mediaControl.uploadMedia(this.context, 6, this.contentType, this.shareTitle, this.shareContent, cb);
                            }
                        }
                    } else {
                        // Any id other than `share_qq` takes this branch and ends at the `return`
                        // below. `share_qq` falls through instead, to the check after it.
                        if (v.getId() != R.id.share_qq) {
                            if (v.getId() == R.id.share_fri) {
                                // `isAppMissing` returns true when the lookup fails, so the
                                // negation means the package was found. The friend and moment
                                // buttons check the same package and differ only in hook and code
                                // (1 versus 2).
                                if (!AppInstallChecker.isAppMissing(this.context, "com.tencent.mm")) {
                                    if (this.callback != null) {
                                        this.callback.onShareFriend();
                                    } else {
                                        if (!TextUtils.isEmpty(this.imagePath)) {
                                            mediaControl.uploadMediaWithTag(this.context, 1, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                                        } else {
                                            mediaControl.uploadMedia(this.context, 1, this.contentType, this.shareTitle, this.shareContent, cb);
                                        }
                                    }
                                } else {
                                    Toast.makeText(this.context, this.context.getString(R.string.play_module_share_not_install_weixin), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (v.getId() == R.id.share_moment) {
                                    if (!AppInstallChecker.isAppMissing(this.context, "com.tencent.mm")) {
                                        if (this.callback != null) {
                                            this.callback.onShareMoment();
                                        } else {
                                            if (!TextUtils.isEmpty(this.imagePath)) {
                                                mediaControl.uploadMediaWithTag(this.context, 2, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                                            } else {
                                                mediaControl.uploadMedia(this.context, 2, this.contentType, this.shareTitle, this.shareContent, cb);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(this.context, this.context.getString(R.string.play_module_share_not_install_weixin), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (v.getId() == R.id.share_sina_weibo) {
                                        // Weibo and QQ zone follow the same pattern as the friend
                                        // branch, with their own package, hook, toast string and
                                        // code (3 and 4).
                                        if (!AppInstallChecker.isAppMissing(this.context, "com.sina.weibo")) {
                                            if (this.callback != null) {
                                                this.callback.onShareWeibo();
                                            } else {
                                                if (!TextUtils.isEmpty(this.imagePath)) {
                                                    mediaControl.uploadMediaWithTag(this.context, 3, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                                                } else {
                                                    mediaControl.uploadMedia(this.context, 3, this.contentType, this.shareTitle, this.shareContent, cb);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(this.context, this.context.getString(R.string.play_module_share_not_install_sina_weibo), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (v.getId() == R.id.share_qq_zone) {
                                            if (!AppInstallChecker.isAppMissing(this.context, "com.tencent.mobileqq")) {
                                                if (this.callback != null) {
                                                    this.callback.onShareQzone();
                                                } else {
                                                    if (!TextUtils.isEmpty(this.imagePath)) {
                                                        mediaControl.uploadMediaWithTag(this.context, 4, this.contentType, this.shareTitle, this.shareContent, this.imagePath, cb);
                                                    } else {
                                                        mediaControl.uploadMedia(this.context, 4, this.contentType, this.shareTitle, this.shareContent, cb);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(this.context, this.context.getString(R.string.play_module_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (v.getId() == R.id.share_link) {
                                                // The link button checks no installed package and
                                                // has no hook. It ignores `imagePath` and always
                                                // calls plain `uploadMedia` with code 8.
                                                mediaControl.uploadMedia(this.context, 8, this.contentType, this.shareTitle, this.shareContent, cb);
                                            }
                                        }
                                    }
                                }
                            }
                            return;
                        }

                        // For `share_qq` the only action is this toast when the package is absent.
                        // When it is present, nothing further happens.
                        if (AppInstallChecker.isAppMissing(this.context, "com.tencent.mobileqq")) {
                            Toast.makeText(this.context, this.context.getString(R.string.play_module_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * `arg1` is read as a string resource id and shown as a long toast. An id that doesn't resolve
     * makes `getString` throw. It returns false only when there is no context to show it with.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (this.context == null) {
            return false;
        } else {
            String msgStr = this.context.getString(msg.arg1);
            Toast.makeText(this.context, msgStr, Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * These `Callback` methods are empty, so when this popup is the result callback, upload start,
     * progress and finish show nothing.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(int progress, int max) {
    }

    /**
     * Selects which of the title layout, title text and cancel view `setTitleType` shows.
     */
    public static enum SHARE_WEIXIN_TYPE {
        FULL_TITLE,
        MAIN_TITLE,
        SUB_TITLE,
        NO_TITLE;

        private SHARE_WEIXIN_TYPE() {
        }
    }

    /**
     * There is a hook for the friend, moment, Weibo, QQ zone, message and email buttons. The link
     * and QQ buttons have none.
     */
    public interface ShareCallback {
        public void onShareFriend();

        public void onShareMoment();

        public void onShareWeibo();

        public void onShareQzone();

        public void onShareMessage();

        public void onShareEmail();
    }
}
