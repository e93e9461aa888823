/*
 * Bottom popup that offers share targets. It inflates the share layout, shows the subset of items
 * that shareType selects, and on any click dismisses itself and routes the tapped item. For most
 * items an installed-app check comes first. After that, a supplied ShareCallback is used if one is
 * set; otherwise ShareUtil is called with an item code, the shareType and the stored content,
 * subject and extra. The QQ item instead sends a plain-text ACTION_SEND intent. Share progress
 * reaches the Callback methods, which post a message through UIHandler that handleMessage shows as
 * a toast.
 */
package com.android.business.share;

import android.content.Context;
import android.content.Intent;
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

import com.android.businesslogic.R;
import com.mm.android.mobilecommon.callback.Callback;
import com.mm.android.mobilecommon.popupwindow.LCNotifyDismissPopupWindow;
import com.mob.tools.utils.UIHandler;

public class LCSharePopupWindow extends LCNotifyDismissPopupWindow implements Handler.Callback, View.OnClickListener, Callback {

    private Context context;
    private View popupContentView;
    private View popupLayout;

    private TextView titleView;
    private View titleLayout;

    private String shareContent;
    private String shareSubject;
    private String shareExtra;

    /**
     * Only the value 5 changes the layout. It shows the email, message and QQ items and hides
     * moment, weibo and qzone. Any other value shows the friend, moment, weibo and qzone items.
     * Both constructors overwrite this default before initViews runs.
     */
    private int shareType = 2;

    /**
     * When non-null, receives ShareUtil results in place of this window.
     */
    private Callback resultListener;

    public interface ShareCallback {
        void onShareWeixinFriend();

        void onShareWeixinMoment();

        void onShareWeibo();

        void onShareQzone();

        void onShareMessage();

        void onShareEmail();
    }

    /**
     * When set, it replaces ShareUtil for the friend, moment, weibo, qzone, email and message
     * items. The QQ item ignores it.
     */
    private ShareCallback shareCallback;

    private TextView endTimeView;

    /**
     * context and shareType are assigned before initViews, because initViews inflates with the
     * context and picks the visible items from shareType. The title starts as FULL_TITLE.
     */
    public LCSharePopupWindow(Context context, int shareType, String shareContent) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.shareContent = shareContent;
        this.shareType = shareType;
        initViews();
        setTitleType(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    /**
     * Same as the short constructor, but also stores subject and extra. On click, the extra
     * decides between ShareUtil.share and shareByType.
     */
    public LCSharePopupWindow(Context context, int shareType, String shareContent, String shareSubject, String shareExtra) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.shareContent = shareContent;
        this.shareSubject = shareSubject;
        this.shareExtra = shareExtra;
        this.shareType = shareType;
        initViews();
        setTitleType(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the root view's layout_ attributes are not applied. Sizing
        // comes from the MATCH_PARENT by WRAP_CONTENT window set in the constructor.
        popupContentView = inflater.inflate(R.layout.pop_seed_share_layout, null);
        popupLayout = popupContentView.findViewById(R.id.popup_layout);
        TextView weixinFriendItem = (TextView) popupContentView.findViewById(R.id.share_fri);
        TextView weixinMomentItem = (TextView) popupContentView.findViewById(R.id.share_moment);
        TextView weiboItem = (TextView) popupContentView.findViewById(R.id.share_sina_weibo);
        TextView qzoneItem = (TextView) popupContentView.findViewById(R.id.share_qq_zone);
        TextView sinaEmail = (TextView) popupContentView.findViewById(R.id.share_email);
        TextView sinaMessage = (TextView) popupContentView.findViewById(R.id.share_message);
        TextView sinaQQ = (TextView) popupContentView.findViewById(R.id.share_qq);
        titleLayout = popupContentView.findViewById(R.id.seed_share_title_layout);
        endTimeView = (TextView) popupContentView.findViewById(R.id.end_time);
        titleView = (TextView) popupContentView.findViewById(R.id.share_title);


        weixinFriendItem.setOnClickListener(this);
        weixinMomentItem.setOnClickListener(this);
        weiboItem.setOnClickListener(this);
        qzoneItem.setOnClickListener(this);

        sinaEmail.setOnClickListener(this);
        sinaMessage.setOnClickListener(this);
        sinaQQ.setOnClickListener(this);


        // The whole content view is clickable too. A tap outside any item therefore reaches
        // onClick, matches no id and only dismisses the popup.
        popupContentView.setOnClickListener(this);
        if (shareType == 5) {
            weixinMomentItem.setVisibility(View.GONE);
            weiboItem.setVisibility(View.GONE);
            qzoneItem.setVisibility(View.GONE);
        } else {
            sinaEmail.setVisibility(View.GONE);
            sinaMessage.setVisibility(View.GONE);
            sinaQQ.setVisibility(View.GONE);
        }

        setContentView(popupContentView);
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new PaintDrawable(0));
        update();
    }

    /**
     * titleLayout and titleView are toggled independently. MAIN_TITLE keeps the layout but hides
     * the title text, and SUB_TITLE does the reverse. update then re-applies the popup.
     */
    public void setTitleType(SHARE_WEIXIN_TYPE type) {
        switch (type) {
            case FULL_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case MAIN_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case NO_TITLE:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        update();

    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public void setShareExtra(String shareExtra) {
        this.shareExtra = shareExtra;
    }

    public enum SHARE_WEIXIN_TYPE {
        FULL_TITLE, MAIN_TITLE, SUB_TITLE, NO_TITLE
    }


    /**
     * Shows the popup centred at the bottom of the anchor's window with no offset. It goes through
     * the overridden showAtLocation, so the enter animation runs.
     */
    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The enter animation is started on the inner layout just before the window is shown.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_window_enter);
        popupLayout.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // super.dismiss is called right after the exit animation starts. The listener methods are
        // empty, so nothing waits for the animation to end.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_window_exit);
        popupLayout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Every click dismisses first, including a null view and taps that match no item.
        dismiss();
        if (null == view) {
            return;
        }

        Callback rootCallback;

        // Share results go to resultListener if it is set. Otherwise they go to this window's own
        // Callback methods, which show them as toasts.
        if (resultListener != null) {
            rootCallback = resultListener;
        } else {
            rootCallback = this;
        }

        // Item codes passed to ShareUtil: friend 1, moment 2, weibo 3, qzone 4, email 6, message
        // 7.
        int id = view.getId();
        if (id == R.id.share_fri) {
            // The install check runs before shareCallback is consulted, so a missing app produces
            // only the toast. The email and message items skip this check.
            if (ShareUtil.isAppNotInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, context.getString(R.string.share_not_install_weixin), Toast.LENGTH_SHORT).show();
            } else if (null != shareCallback) {
                shareCallback.onShareWeixinFriend();
            } else {
                // A null or empty shareExtra selects ShareUtil.share, which takes no extra.
                // Otherwise shareByType is called and also receives the extra.
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 1, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 1, shareType, shareContent, shareSubject, rootCallback);
                }

            }
        } else if (id == R.id.share_moment) {
            if (ShareUtil.isAppNotInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, context.getString(R.string.share_not_install_weixin), Toast.LENGTH_SHORT).show();
            } else if (null != shareCallback) {
                shareCallback.onShareWeixinMoment();
            } else {
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 2, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 2, shareType, shareContent, shareSubject, rootCallback);
                }
            }
        } else if (id == R.id.share_sina_weibo) {
            if (ShareUtil.isAppNotInstalled(context, "com.sina.weibo")) {
                Toast.makeText(context, context.getString(R.string.share_not_install_sina_weibo), Toast.LENGTH_SHORT).show();
            } else if (null != shareCallback) {
                shareCallback.onShareWeibo();
            } else {
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 3, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 3, shareType, shareContent, shareSubject, rootCallback);
                }
            }
        } else if (id == R.id.share_qq_zone) {
            if (ShareUtil.isAppNotInstalled(context, "com.tencent.mobileqq")) {
                Toast.makeText(context, context.getString(R.string.share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
            } else if (null != shareCallback) {
                shareCallback.onShareQzone();
            } else {
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 4, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 4, shareType, shareContent, shareSubject, rootCallback);
                }
            }
        } else if (id == R.id.share_email) {
            if (null != shareCallback) {
                shareCallback.onShareEmail();
            } else {
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 6, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 6, shareType, shareContent, shareSubject, rootCallback);
                }
            }
        } else if (id == R.id.share_message) {
            if (null != shareCallback) {
                shareCallback.onShareMessage();
            } else {
                if (!TextUtils.isEmpty(shareExtra)) {
                    ShareUtil.shareByType(context, 7, shareType, shareContent, shareSubject, shareExtra, rootCallback);
                } else {
                    ShareUtil.share(context, 7, shareType, shareContent, shareSubject, rootCallback);
                }
            }
        } else if (id == R.id.share_qq) {
            // The QQ item checks the same package as qzone and reuses its not-installed message.
            if (ShareUtil.isAppNotInstalled(context, "com.tencent.mobileqq")) {
                Toast.makeText(context, context.getString(R.string.share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
            } else {
                Context con = context.getApplicationContext();
                // The shared text is shareContent wrapped between two string resources, read
                // through the application context.
                String content = con.getString(R.string.dev_manager_snapkey_share_one) + shareContent + con.getString(R.string.dev_manager_snapkey_share_two);
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, content);
                i.setType("text/plain");
                i.setPackage("com.tencent.mobileqq");
                try {
                    // The intent targets a fixed activity class. If building or starting the
                    // chooser throws, the bare intent is started directly.
                    i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    Intent chooser = Intent.createChooser(i, "选择");
                    if (chooser != null) {
                        context.startActivity(chooser);
                    }
                } catch (Exception e) {
                    context.startActivity(i);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is read as a string resource id. onProgress stores its code there unchanged, so
        // that code must be a valid string resource id.
        String text = context.getString(msg.arg1);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onStart() {
        Message msg = new Message();
        msg.arg1 = R.string.share_result_cancel;
        // This window is passed as the Handler.Callback for the message, and handleMessage turns
        // arg1 into a long toast.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onFinish() {
        Message msg = new Message();
        msg.arg1 = R.string.share_result_succ;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onProgress(int progress, int code) {
        Message msg = new Message();
        msg.arg1 = code;
        UIHandler.sendMessage(msg, this);
    }
}
