/*
 * Presenter for one system message. loadSimpleWithArgs stores the message from the arguments
 * Bundle, and releaseSimple and loadImage both read that stored message. Both do nothing until a
 * message has been stored. releaseSimple shows a title, time and content, and loadImage passes an
 * http(s) image URL to the view.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.messagemodule.ui.mvp.contract.SimpleContract;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.unifiedapimodule.message.MessageControl;

public class SystemMessageContentPresenter<T extends SimpleContract.SimpleView, F extends MessageControl> extends BasePresenter2<T>
        implements SimpleContract.SimplePresenter {
    protected UniSystemMessageInfo messageInfo;

    public SystemMessageContentPresenter(T view) {
        super(view);
    }

    @Override
    public void releaseSimple() {
        // With no title, the first 15 characters of the content plus "..." stand in for it.
        // "Firmware updated" (16 chars) becomes "Firmware update...". "Hello" throws on substring,
        // so the catch shows the whole content as the title.
        String title = null;
        if (messageInfo != null) {
            title = messageInfo.getTitle();
            try {
                if (TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(messageInfo.getContent())) {
                        title = messageInfo.getContent().substring(0, 15) + "...";
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                title = messageInfo.getContent();
            }
            // The view is called even when both title and content are empty; the title is then
            // passed as-is.
            viewRef.get().showTimedMessage(title, messageInfo.getTime(), messageInfo.getContent());
        }
    }

    @Override
    public void loadSimpleWithArgs(Bundle args) {
        if (args != null) {
            // A bundle without the key yields a null message, which makes releaseSimple and
            // loadImage do nothing.
            messageInfo = (UniSystemMessageInfo) args.getSerializable(SystemMessageContentFragment.KEY_MESSAGE_INFO);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void loadImage() {
        if (messageInfo != null) {
            String imgUrl = messageInfo.getImgURL();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Any URL beginning with "http", which includes "https", is passed to the view.
                // Other schemes and relative paths are dropped.
                if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
                    viewRef.get().showHint(imgUrl);
                }
            }
        }
    }
}
