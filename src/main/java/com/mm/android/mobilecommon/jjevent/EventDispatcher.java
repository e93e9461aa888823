/*
 * Lazily created singleton that passes event batches to the static listener and keeps a static
 * uploading flag. dispatch does nothing while listener is null. Otherwise it sets the flag to true
 * before calling onEvents, and only setUploading(false) clears it.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

/**
* 监听事件分发服务
*/
class EventDispatcher {
    private static EventDispatcher instance;
    private static boolean uploading = false; // 上传状态标记

    public static EventCallback listener;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher(listener);
                }
            }
        }
        return instance;
    }

    private EventDispatcher(EventCallback listener) {
        // Field and parameter share a name, so this writes the static field. dispatch reads that
        // field afresh on each call.
        this.listener = listener;
    }

    public void dispatch(List<EventBean> content, String md5) {
        if (listener != null) {
            uploading = true; // 设置上传标记为 true
            listener.onEvents(content, md5);
        }
    }

    /**
     * 获取当前上传状态
     */
    public static boolean isUploading() {
        return uploading;
    }

    /**
     * 设置上传状态
     */
    public static void setUploading(boolean status) {
        uploading = status;
    }
}
