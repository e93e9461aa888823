/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): a push
 * that MessageReceiver hands on, with its body.
 */
package com.alibaba.sdk.android.push;

public class CPushMessage {
    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
