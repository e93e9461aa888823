/*
 * Keeps one process-wide listener for the talk SDK and forwards its data-length and talk-result
 * events to the current TalkCallback on the UI thread, tagged with the channel id given at attach.
 * attach must run before events reach a callback: it stores the activity weakly, swaps in the
 * callback and registers the instance with LCSDK_Talk under the class lock. detach unregisters the
 * instance and drops the callback. The audio callbacks and onTalkPlayReady are ignored.
 */
package com.mm.android.playmodule.player;

import android.support.v4.app.FragmentActivity;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 对讲单例处理
 */
public class TalkController implements LCSDK_TalkerListener {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static TalkController instance = null;

    /**
     * The reference is weak, so the singleton does not keep a finished activity alive. Events
     * arriving after the activity is collected are dropped.
     */
    private Reference<FragmentActivity> activityRef;
    private int channelId;
    private TalkCallback callback;

    public static TalkController getInstance() {
        if (instance == null) {
            synchronized (TalkController.class) {
                if (instance == null) {
                    instance = new TalkController();
                }
            }
        }
        return instance;
    }

    private TalkController() {
    }

    public void attach(FragmentActivity activity, TalkCallback callback, int chnId) {

        if (activityRef == null || activityRef.get() == null || !activityRef.get().equals(activity)) { // 解决Activity引用，防止内存泄露。
            this.activityRef = null;
            activityRef = new WeakReference<>(activity);
        }

        if (this.callback == null || !this.callback.equals(callback)) {
            this.callback = callback;
        }

        synchronized (TalkController.class) {
            LCSDK_TalkerListener listener = LCSDK_Talk.getListener();
            if (listener == null || !listener.equals(this)) {
                LCSDK_Talk.setListener(this);
            }
        }
        this.channelId = chnId;
    }

    public void detach() {
        // The SDK listener is cleared outright, whoever registered it, and activityRef and
        // channelId are left as they are.
        LCSDK_Talk.setListener(null);
        callback = null;
    }

    @Override
    public void onDataLength(final int length) {
        if (activityRef != null) {
            FragmentActivity activity = activityRef.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked inside the Runnable, so a detach between posting
                        // and running drops the event. channelId is also read at that point, so a
                        // re-attach to another channel in that gap reports the new id.
                        if (callback != null) {
                            callback.onDataLength(channelId, length);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTalkResult(final String code, final int type) {

        Logger2.debug("LCSDK_talkResult", "onTalkResult: code==" + code + " type == " + type);

        if (activityRef != null) {
            FragmentActivity activity = activityRef.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTalkResult(channelId, code, type);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTalkPlayReady() {

    }

    @Override
    public void onAudioRecord(byte[] bytes, int length, int bitWidth, int channels, int samplRate) {

    }

    @Override
    public void onAudioReceive(byte[] bytes, int length, int bitWidth, int channels, int samplRate) {

    }


    public interface TalkCallback {
        void onDataLength(int channelId, int length);

        void onTalkResult(int channelId, String code, int type);
    }

}
