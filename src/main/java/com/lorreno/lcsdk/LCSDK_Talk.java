/*
 * A static facade that keeps at most one AudioTalker voice-talk session open at a time. It shares
 * the listener, the current talker and the protocol type across every method. Each public start
 * calls stopTalk first. Direct-URL and handle-key starts build and start the talker on the calling
 * thread. startDHTalk logs in on a worker thread and reports through the listener. The RTSP and DH
 * HTTP paths save their options in mTalkParam, ask TalkUtils for a URL, and finish in mHandler.
 * The sound and sampling calls forward to the current talker.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.lcsdk.Data.TalkParameter;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.utils.TalkUtils;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Talk {
	/**
	 * Shared by every talker created here and by mHandler; each public start returns "-2" when it
	 * is unset.
	 */
	private static LCSDK_TalkerListener mListener;
	private static AudioTalker mAudioTalker = null;
	// 1: RTSP, 3: DH net SDK, 5: talk SDK, 6: DH HTTP / handle key
	private static int mCurTalkProtocolType = -1;
	// Bumped by every stopTalk so a pending worker start can tell it has been superseded.
	private static volatile int mTalkGen = 0;
	/**
	 * Regenerated by each RTSP or DH HTTP start, then saved in mTalkParam, passed to TalkUtils as
	 * context and used to tag the step log lines.
	 */
	public static long mUUID = 0l;
	
	/**
	 * A single shared instance that each RTSP or DH HTTP start overwrites. mHandler reads it back
	 * once the URL arrives, so it must reflect the latest start.
	 */
	private static TalkParameter mTalkParam = new TalkParameter();

	private static final String tag = "LCSDK";

	public static void setListener(final LCSDK_TalkerListener listener) {
		mListener = listener;
	}
	
	public static LCSDK_TalkerListener getListener() {
		return mListener;
	}

	/**
	 * Returns 0 only for types 3 and 5, and -1 otherwise, including the initial -1. stopTalk never
	 * resets the type, so this reflects the last start.
	 */
	public static int getCurStreamMode() {
		if ((3 == mCurTalkProtocolType ||
			 5 == mCurTalkProtocolType) ? true : false) {
			return 0;
		}

		return -1;
	}

	/**
	 * A talkProtocol of 1 selects DH HTTP and any other value selects RTSP. Both paths return "0"
	 * once the URL request is issued, and the real outcome reaches the listener later from
	 * mHandler.
	 */
	public static String startTalk(final String deviceSn, final int channelId, final String userName, final String psw,
			final int subType, final boolean isEncrypt, final String psk, final boolean forceMts, final String deviceType,
			final  String talkType, final int talkProtocol, final int sharedLinkMode, boolean isAudioEncode, boolean isTls) {
		
		// Ends any previous session and bumps mTalkGen, so an in-flight startDHTalk worker
		// abandons its start.
		stopTalk();
		if (1 == talkProtocol)
		{
			return startDHHttpTalk(deviceSn, channelId, userName, psw, subType, isEncrypt, psk, forceMts, deviceType,
									talkType, sharedLinkMode, isAudioEncode, isTls);
		}
		
		return startRtspTalk(deviceSn, channelId, userName, psw, subType, isEncrypt, psk, forceMts, deviceType,
				             talkType, isAudioEncode, isTls);
	}
	
	
	/**
	 * Runs synchronously with no listener callback. It returns "-2" when url or the listener is
	 * missing, "-1" when startTalk does not return 1, and "0" otherwise.
	 */
	public static String startTalk(final String url, final Boolean isEncrypt, final String psk) {
		stopTalk();
		if (Utils.checkNUll(url, mListener)) {
			Logger.d(tag, "LCSDK_Talk error ! param is null or not set listener");
			return "-2";
		}
	
		mAudioTalker = new AudioTalker();
		Logger.d(tag, "LCSDK_Talk startTalk + url:" + url + "  isEncrypt" + isEncrypt + "  PSK***");

		TalkerParam talkParam = new TalkerParam(url, isEncrypt, psk);
		// Uses the same fixed format values (8000, 16, 0, 14) that mHandler applies on the RTSP
		// and DH HTTP paths.
		talkParam.setSampleRate(8000);
		talkParam.setSampleDepth(16);
		talkParam.setPackType(0);
		talkParam.setEncodeType(14);
		
		mAudioTalker.create(talkParam);
		mAudioTalker.setListener(mListener);
		// Set before startTalk, so the type stays 1 even when the start fails.
		mCurTalkProtocolType = 1;
		if (1 != mAudioTalker.startTalk()) {
			return "-1";
		}

		return "0";
	}
	
	/**
	 * Returns "0" as soon as the worker is spawned. The worker later calls onTalkResult(ret, 3),
	 * with "-1" when login yields no handle or the talker fails to start.
	 */
	public static String startDHTalk(final String deviceSn, final int channelId, 
			final boolean isTalkWithChannel, final boolean isAutoDecideParam) {
		stopTalk();
		if (Utils.checkNUll(deviceSn, mListener)) {
			Logger.d(tag, "LCSDK_Talk playDHRTStream error! param is null");
			return "-2";
		}
		// Captured after stopTalk has bumped the counter; a later stopTalk makes this value stale.
		final int gen = mTalkGen;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds the login JSON, for example {"Sn":"AB1","Type":0,
				// "Port":0,"User":"","Pwd":""} for serial AB1.
				String param = "{\"Sn\":\"" +  deviceSn + "\",\"Type\":" + "0"
						+ ", \"Port\":0"
						+ "," + "\"User\":\"\"," + "\"Pwd\":\"\"}";
				// Blocks for up to 15000, which is why this runs off the caller's thread. A result
				// of 0 means no handle.
				long netSdkHandler = Login.getInstance().getNetSDKHandler(param, 15000, false);
				Logger.d(tag, "LCSDK_Talk netSdkHandler is : " + netSdkHandler);
				if (0 == netSdkHandler) {
					mListener.onTalkResult("-1", 3);
					return;
				}
				
				String ret = "0" ;
				// Uses the same monitor as the static synchronized stopTalk, so the generation
				// check and the talker creation cannot interleave with a stop. A superseded worker
				// returns without any callback.
				synchronized (LCSDK_Talk.class) {
					if (gen != mTalkGen) {
						return;
					}
					TalkerParam talkParameter = new TalkerParam(netSdkHandler, isTalkWithChannel, channelId, isAutoDecideParam);
					// Sets zeros here, unlike the 8000/16/14 values used on the other paths.
					talkParameter.setSampleRate(0);
					talkParameter.setSampleDepth(0);
					talkParameter.setPackType(0);
					talkParameter.setEncodeType(0);
					mCurTalkProtocolType = 3;
					mAudioTalker = new AudioTalker();
					mAudioTalker.create(talkParameter);
					mAudioTalker.setListener(mListener);
					if (1 != mAudioTalker.startTalk()) {
						ret = "-1";
					}
				}
				
				mListener.onTalkResult(ret, 3);
				return;
			}
		}).start();

		return "0";
	}
	

	private static String startDHHttpTalk(String deviceSn, final int channelId, String userName, String psw, int subType,
			final boolean isEncrypt, final String psk, final boolean forceMts, final String deviceType, final String talkType,
			int sharedLinkMode, boolean isAudioEncode, boolean isTls) {
		
		// Generated before the argument check, so even a rejected attempt replaces mUUID.
		mUUID = Utils.generateUUID();
		Logger.d("LOG_TALK_STEP", mUUID + "_TalkBegin_" + System.currentTimeMillis());
		if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
			Logger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener");
			return "-2";
		}
		
		// Created here, but create() runs only in mHandler. If stopTalk nulls it first, mHandler
		// drops the URL.
		mAudioTalker = new AudioTalker();
		// When either value is empty, both are replaced together by fixed fallback credentials.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
			userName = "defaultuser";
			psw = "<DEFAULT_DEVICE_PASSWORD>";
		}
				
		Logger.d(tag, "startDHHttpTalk + deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + userName
				+ ",psw:***" + ",subType:" + subType + ",isEncrypt:" + isEncrypt + ",PSK:***" + ",forceMts:"
				+ forceMts + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID
				+ ",sharedLinkMode : " + sharedLinkMode + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls);
		
		// For example, serial SN1 and channel 2 give "SN1+2".
		String handleKey = deviceSn +"+"+ channelId;
		// Any nonzero mode enables shared link, while the raw int is still saved for mHandler.
		boolean useSharedLinkMode = sharedLinkMode == 0 ? false : true;
		mTalkParam.saveDHHTTPTalkParameter(deviceSn, channelId, userName, psw, subType, isEncrypt, psk, forceMts, mUUID, sharedLinkMode, handleKey, isTls);
		// Runs asynchronously; the URL or an error code is delivered to mHandler.
		TalkUtils.getDHHTTPTalkUrl(deviceSn, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID,  mHandler, 
										TalkUtils.TalkProType.DHHTTP, useSharedLinkMode, isAudioEncode, isTls);
		

		return "0";
	}
	
	private static String startRtspTalk(String deviceSn, final int channelId, String userName, String psw, int subType,
			final boolean isEncrypt, final String psk, final boolean forceMts, final String deviceType,
			final String talkType, boolean isAudioEncode, boolean isTls) {
		
		mUUID = Utils.generateUUID();
		Logger.d("LOG_TALK_STEP", mUUID + "_TalkBegin_" + System.currentTimeMillis());
		if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
			Logger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener");
			return "-2";
		}
		
		mAudioTalker = new AudioTalker();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
			userName = "defaultuser";
			psw = "<DEFAULT_DEVICE_PASSWORD>";
		}
				
		Logger.d(tag, "startRtspTalk + deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + userName
				+ ",psw:***" + ",subType:" + subType + ",isEncrypt:" + isEncrypt + ",PSK:***" + ",forceMts:"
				+ forceMts + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID +
				" isAudioEncode: " + isAudioEncode + " isTls :" + isTls);
		mTalkParam.saveRTSPTalkParameter(deviceSn, channelId, userName, psw, subType, isEncrypt, psk, forceMts, mUUID, isTls);

		// Runs asynchronously like the DH HTTP path; the result arrives in mHandler.
		TalkUtils.getRTSPTalkUrl(deviceSn, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls);

		return "0";
	}

	/**
	 * On an empty key, the listener gets "-1" with code 5. On a start failure it gets "-1" with
	 * code 99. Success has no callback.
	 */
	public static String startTalkByHandleKey(String handleKey, String talkType) {

		stopTalk();
		if (Utils.checkNUll(mListener)) {
			Logger.e(tag, "LCSDK_Talk startDHHttpTalkByHandleKey error ! param is null or not set listener");
			return "-2";
		}

		if (null == handleKey || 0 == handleKey.length()) {
			Logger.e(tag, "startDHHttpTalkByHandleKey: ! handleKey  is not right");
			mListener.onTalkResult("-1", 5);
			return "-1";
		}

		mAudioTalker = new AudioTalker();
		TalkerParam talkerParam = new TalkerParam(2, handleKey, talkType);
		mAudioTalker.create(talkerParam);
		mAudioTalker.setListener(mListener);
		mCurTalkProtocolType = 6;
		Logger.d(tag, "startDHHttpTalkByHandleKey: ! handleKey : "+ handleKey+"  talkType : "+ talkType);
		if (1 != mAudioTalker.startTalk()) {
			mListener.onTalkResult("-1", 99);
			return "-1";
		}
		return "0";
	}

	/**
	 * Increments the generation even when no talker exists. This invalidates pending workers
	 * without touching mCurTalkProtocolType.
	 */
	public static synchronized void stopTalk() {
		mTalkGen++;
		if (null != mAudioTalker) {
			mAudioTalker.stopTalk();
			mAudioTalker.destroy();
			mAudioTalker = null;
		}
	}

	/**
	 * This and the next three forwarders return -1 when no session exists.
	 */
	public static int playSound() {
		if (null != mAudioTalker) {
			return mAudioTalker.playSound();
		}
		return -1;
	}

	public static int stopSound() {
		if (null != mAudioTalker) {
			return mAudioTalker.stopSound();
		}
		return -1;
	}

	public static int startSampleAudio() {
		if (null != mAudioTalker) {
			return mAudioTalker.startSampleAudio();
		}
		return -1;
	}

	public static int stopSampleAudio() {
		if (null != mAudioTalker) {
			return mAudioTalker.stopSampleAudio();
		}
		return -1;
	}
	
	/**
	 * Returns false when no talker exists.
	 */
	public static boolean isOptHandleOK(String handleKey) {
		if (null != mAudioTalker) {
			Logger.d(tag, "LCSDK_Talk handleKey  : " +handleKey);
			return mAudioTalker.isOptHandleOK(handleKey);
		}
		return false;
	}

	// Receives the talk URL resolved by TalkUtils (or a numeric error code) and starts the talk.
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (Utils.checkNUll(mListener)) {
				Logger.e(tag, "talk listener is null");
				return;
			}
			String talkUrl = (String)msg.obj;
			if (talkUrl != null) {
				// A whole-integer string such as "-3" is treated as an error code and forwarded
				// with code 99. Anything else is treated as a URL.
				if (talkUrl.matches("^-?\\d+$")) {
					mListener.onTalkResult(talkUrl, 99);
				} else {
					if (null == mAudioTalker) {
						return;
					}
				    TalkerParam talkerParam = null;
					// Builds RTSP parameters without the shared-link fields and DH HTTP parameters
					// with them, all taken from mTalkParam. Any other arg1 skips create()
					// entirely.
					if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {
						talkerParam = new TalkerParam(talkUrl, mTalkParam.getIsEncrypt(), mTalkParam.getPSK(), mTalkParam.getUserName(), mTalkParam.getPsw(), mTalkParam.isTls());
						talkerParam.setSampleRate(8000);
						talkerParam.setSampleDepth(16);
						talkerParam.setPackType(0);
						talkerParam.setEncodeType(14);
						mAudioTalker.create(talkerParam);
					} else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {
						talkerParam = new TalkerParam(talkUrl, mTalkParam.getIsEncrypt(), mTalkParam.getPSK(), mTalkParam.getUserName(), mTalkParam.getPsw(), mTalkParam.getSharedLinkMode(), mTalkParam.getHandleKey(), mTalkParam.isTls());
						talkerParam.setSampleRate(8000);
						talkerParam.setSampleDepth(16);
						talkerParam.setPackType(0);
						talkerParam.setEncodeType(14);
						mAudioTalker.create(talkerParam);
					}
					
		            mAudioTalker.setListener(mListener);
		            // A what of 0 takes the type from arg1 (1 or 6); any other what sets type 5.
		            if (0 == msg.what) {
		            	if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {
		            		mCurTalkProtocolType = 1;
		            	} else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {
		            		mCurTalkProtocolType = 6;
		            	}
		            } else {
		            	mCurTalkProtocolType = 5;
		            }
					// Only a failed start is reported here; success has no callback.
					if (1 != mAudioTalker.startTalk()) {
			            mListener.onTalkResult("-1", 99);
					}
				}
			} else {
				// A null obj is reported as a "-1" failure.
				mListener.onTalkResult("-1", 99);
			}
		}
	};
}
