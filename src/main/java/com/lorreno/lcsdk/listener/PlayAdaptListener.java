/*
 * Sits between the player's IPlayListener callbacks and an app-facing LCSDK_PlayListener for a
 * single play window. Each callback parses its context string as a long and compares it with the
 * window's mUUID. Only then does it forward the event, tagged with this adapter's index instead of
 * the context. The window is held weakly, so events stop once it has been collected. Player
 * results can be swallowed by the window first, and play-began is reported to the window before
 * the listener.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.Logger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

public class PlayAdaptListener extends IPlayListener {
    private static final String tag = "LCSDK";
    
    private LCSDK_PlayListener mListener;
    /**
     * Held weakly so the adapter does not keep the window alive; once get() returns null, every
     * filtered callback drops its event.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
    /**
     * Slot number reported to the app listener in place of the context string; it stays 0 until
     * setIndex is called.
     */
    private int mIndex;
    
    public PlayAdaptListener(LCSDK_PlayListener listener, LCSDK_PlayWindow window) {
        mListener = listener;
        mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(window);
    }
    
    public void setIndex(int index) {
        mIndex = index;
    }
    
    public int getIndex() {
        return mIndex;
    }
    
    @Override
    public void onPlayerResult(String context, String caps, int result) {
        // The base class handles the event first, and that happens even when the event is later
        // dropped here.
        super.onPlayerResult(context, caps, result);
        Logger.d(tag, "onPlayerResult context " + context + " index " + mIndex
            + " code " + caps + " resultSource " + result);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        // The context must be the decimal text of a long; otherwise parseLong throws
        // NumberFormatException before the window check runs.
        long uuid = Long.parseLong(context);
        // Events from another play session are dropped: with mUUID 42, a context of "41" is
        // ignored and "42" passes.
        if(playWindow != null && playWindow.mUUID == uuid) {
            // The window sees the result first; if it returns true the event is consumed and the
            // app listener is not told.
            boolean bRet = playWindow.isInterceptOnPlayerResult(caps, result);
            if(!bRet) {
                mListener.onPlayerResult(mIndex, caps, result);
            }
        }
    }
    
    @Override
    public void onResolutionChanged(String context, int width, int height) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onResolutionChanged(mIndex, width, height);
        }
    }

    @Override
    public void onFrameLost(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onFrameLost(mIndex);
        }
    }

    @Override
    public void onPlayBegan(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            // The window is notified before the app listener, so its own state is updated by the
            // time the listener runs.
            playWindow.onPlayBegan();
            mListener.onPlayBegan(mIndex);
        }
    }

    @Override
    public void onRecordStop(String context, int result) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onRecordStop(mIndex, result);
        }
    }

    @Override
    public void onReceiveData(String context, int dataType) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onReceiveData(mIndex, dataType);
        }
    }

    @Override
    public void onPlayFinished(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onPlayFinished(mIndex);
        }
    }

    @Override
    public void onFileTime(String context, long totalTime, long currentTime) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onFileTime(mIndex, totalTime, currentTime);
        }
    }

    @Override
    public void onPlayerTime(String context, long second) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onPlayerTime(mIndex, second);
        }
    }

    @Override
    public void onNetworkDisconnected(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onNetworkDisconnected(mIndex);
        }
    }

    @Override
    public void onBadFile(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onBadFile(mIndex);
        }
    }

    @Override
    public void onIVSInfo(String context, String ivsInfo, long dataParam1, long dataParam2, long dataParam3) {
        super.onIVSInfo(context, ivsInfo, dataParam1, dataParam2, dataParam3);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onIVSInfo(mIndex, ivsInfo, dataParam1, dataParam2, dataParam3);
        }
    }
    
    @Override
    public void onStreamCallback(String context, byte[] buffer, int length) {
        // Stream data only goes to the base class; the app listener never receives it.
        super.onStreamCallback(context, buffer, length);
    }

    @Override
    public void onStreamLogInfo(String context, String logInfo) {
        super.onStreamLogInfo(context, logInfo);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onStreamLogInfo(mIndex, logInfo);
        }
    }

    @Override
    public void onProgressStatus(String context, String progressStatus) {
        super.onProgressStatus(context, progressStatus);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid) {
            mListener.onProgressStatus(mIndex, progressStatus);
        }
    }

    /**
     * 拦截播放事件接口
     *
     */
    public static interface PlayStatus {
        /**
         * Return true to consume a player result so that the app's LCSDK_PlayListener never sees
         * it.
         */
        boolean isInterceptOnPlayerResult(String caps, int resultSource);
        void onPlayBegan();
    }
}
