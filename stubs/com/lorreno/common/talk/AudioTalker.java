// Stand-in for the native talk engine (libCommonSDK talk module: audio capture, encoding and the
// talk stream to a device). It checks the talk request against the login stand-in the way the
// player stand-in does, then reports the talk as started and ready; no audio is captured or played.
package com.lorreno.common.talk;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.login.LoginManager;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.lcsdk.LCSDK_TalkerListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioTalker {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TalkerParam mParam;
    private LCSDK_TalkerListener mListener;
    private boolean mTalking;
    private boolean mSound;
    private boolean mSampling;

    public void create(TalkerParam param) {
        mParam = param;
    }

    public void setListener(LCSDK_TalkerListener listener) {
        mListener = listener;
    }

    /**
     * @return 1 when the talk starts, 0 when the device cannot be reached
     */
    public int startTalk() {
        if (mParam == null || !reachable()) {
            return 0;
        }
        mTalking = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTalking && mListener != null) {
                    // the talk stream is up: "0" from a NetSDK talk (type 3), "4" from a stream talk (type 0)
                    boolean netSdk = mParam.kind == TalkerParam.KIND_NETSDK;
                    mListener.onTalkResult(netSdk ? "0" : "4", netSdk ? 3 : 0);
                    mListener.onTalkPlayReady();
                }
            }
        });
        return 1;
    }

    private boolean reachable() {
        LoginManager login = LoginManager.getInstance();
        if (mParam.kind == TalkerParam.KIND_NETSDK) {
            return login.isHandleValid(mParam.netSdkHandle);
        }
        if (mParam.kind == TalkerParam.KIND_HANDLE_KEY) {
            return mParam.handleKey != null && PlayWindow.isHandleKeyOpen(mParam.handleKey);
        }
        if (mParam.url == null || mParam.url.isEmpty()) {
            return false;
        }
        Matcher port = Pattern.compile("^(?:[a-z]+://)?:?(\\d+)/").matcher(mParam.url);
        if (port.find()) {
            return login.getDeviceByPort(Integer.parseInt(port.group(1))) != null;
        }
        return mParam.url.matches("^[a-zA-Z]+://[^/:]+.*");
    }

    public void stopTalk() {
        mTalking = false;
        mSound = false;
        mSampling = false;
    }

    public void destroy() {
        stopTalk();
        mParam = null;
        mListener = null;
    }

    public int playSound() {
        if (!mTalking) {
            return -1;
        }
        mSound = true;
        return 0;
    }

    public int stopSound() {
        if (!mSound) {
            return -1;
        }
        mSound = false;
        return 0;
    }

    public int startSampleAudio() {
        if (!mTalking) {
            return -1;
        }
        mSampling = true;
        return 0;
    }

    public int stopSampleAudio() {
        if (!mSampling) {
            return -1;
        }
        mSampling = false;
        return 0;
    }

    public boolean isOptHandleOK(String handleKey) {
        return mTalking && handleKey != null && handleKey.equals(mParam.handleKey);
    }
}
