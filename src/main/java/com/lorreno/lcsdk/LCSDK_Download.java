/*
 * Starts and stops file downloads through DownloadManager in one of two ways: from a known URL via
 * the static startDownload, or by first asking RestApi for a record URL and downloading when the
 * reply arrives on MyHandler. On the second path, the target file, encryption flag and key are
 * stored in fields and the request is tagged with mDownloadTag. startDownloadInside later reads
 * those fields, so they describe the most recent startDownload call. Failures on that path reach
 * the static listener as state 99.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;

public class LCSDK_Download {
	
    private static final String tag = "LCSDK";
    private String mFilePath;
	private boolean mIsEncrypt;
	private String mPSK;
	/**
	 * Static, so setTimeOut changes the value for every instance and for the static startDownload.
	 * It is passed to DownloadManager as given.
	 */
	private static int mTimeOut = 1000;
	private int mId;
	private int mHlsType;
	/**
	 * Shared by all instances; setListener also hands the same listener to DownloadManager.
	 */
	private static LCSDK_DownloadListener mListener;
	// 开始下载标记,每下载一次加1，收到Handler消息后：
	// 若mDownloadTag != 消息体中的标记，则忽略消息
	private int mDownloadTag = 0;
	private MyHandler myHandler = new MyHandler(this);
	
	/**
	 * Holds the download weakly, so a pending reply does not keep it alive and is dropped once the
	 * download has been collected.
	 */
	static class MyHandler extends Handler {
		private WeakReference<LCSDK_Download> mWeakDownload;

		public MyHandler(LCSDK_Download download) {
			mWeakDownload = new WeakReference<LCSDK_Download>(download);
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.d(tag, "receive the msg");
			LCSDK_Download download = mWeakDownload.get();
			if (download == null) {
				Logger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
				return;
			}
			// not newest download
			if (download.mDownloadTag != msg.arg2) {
				Logger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times");
				return;
			}
			GenerateRecordUrlById_inside.ResponseData responseData  = (GenerateRecordUrlById_inside.ResponseData)msg.obj;
			download.startDownloadInside(responseData.url, responseData.token);
			super.handleMessage(msg);
		}
	}
		
	/**
	 * 设置超时时间
	 * @param timeOutSec 超时时间
	 */
	public static void setTimeOut(int timeOutSec) {
		Logger.d(tag, "LCSDK_Download set download timeout" + timeOutSec);
		mTimeOut = timeOutSec;
	}
	
	private void startDownloadInside(String url, String token) {
		if (url == null || mFilePath == null || (mIsEncrypt && mPSK == null)) {
			Logger.d(tag, "LCSDK_Download, get url error! param is null");
			if (mListener != null) {
				// 内部错误99
				mListener.onDownloadState(mId, "-1", 99);
			}
			return;
		}
		
		// 返回的是错误码而不是url
		if (url.matches("^-?\\d+$")) {
			if (mListener != null) {
				// 内部错误99
				mListener.onDownloadState(mId, url, 99);
			}
			return;
		}
		
		String host = RestApi.getInstance().getHost();
		Logger.d(tag, "LCSDK_Download,mId,FilePath,url,host,hlsType,PSK" + mId+mFilePath+url+host+mHlsType+(mPSK == null ? "null" : "******"));
		// A failed start is reported only when a listener is set. On this path the JSON string
		// parameter is passed empty and the token comes from the URL reply.
		if (!DownloadManager.startDownload(mId, mFilePath, url, host,
				mHlsType,mIsEncrypt,mPSK, 1, 
				mTimeOut, "", token) && mListener != null) {
			Logger.d(tag, "LCSDK_Download, retval of startDownload is false");
			// 内部错误99
			mListener.onDownloadState(mId, "-1", 99);
		}
	}

	/**
	 * 通过id获取录像下载地址，获取后开始下载
	 * @param index 下载索引
	 * @param deviceId 设备Id 
	 * @param channelId 设备上摄像头通道
	 * @param id 录像文件的id值
	 * @param startTime 文件开始时间
	 * @param endTime 文件结束时间
	 * @param urlType url类型
	 * @param encryptType 下载类型
	 * @param filePath 下载文件存放路径，包含文件名
	 * @param mpeg4Mode 是否加密
	 * @param eKey 加密密钥，仅加密时使用
	 */
	public void startDownload(int index, String deviceId, int channelId, 
			long id, String startTime, String endTime,
			String urlType, int encryptType,String filePath, boolean mpeg4Mode,String eKey)
	{
		Logger.d(tag, "LCSDK startDownload start");
		mDownloadTag++;
		mId = index;
		mHlsType = encryptType;
		mFilePath = filePath;
		mIsEncrypt = mpeg4Mode;
		// The key is kept only for encrypted downloads, so startDownloadInside's null-key check
		// applies only then.
		if (!mIsEncrypt) {
			mPSK = null;
		} else {
			mPSK = eKey;
		}
		
		RestApi.getInstance().queryGenerateRecordUrlById(deviceId, channelId, id, startTime, endTime, urlType, mDownloadTag, mId, myHandler);
	}

	/**
	 * 通过url开始下载
	 */
	public static boolean startDownload(int index, String url, String host, 
			int hlsType, String amazonS3JsonStr, String filePath, boolean mpeg4Mode, String eKey) {
		Logger.d(tag, "Easy4ipSDK_Download, index : " + index + ",FilePath : " + filePath+
				",url : " + url+",amazonS3JsonStr : "+amazonS3JsonStr+",host : " + host + ",hlsType : " + hlsType +
				",PSK : " + (eKey == null ? "null" : "******"));
		
		boolean supportEncrypt;
		String PSK;
		if(mpeg4Mode == true)
		{
			supportEncrypt = true;
			PSK = eKey;
		}
		else
		{
			supportEncrypt = false;
			PSK = null;
		}
		
		// Unlike the instance path, the token here is the current RestApi token rather than one
		// returned with a record URL.
		String token = RestApi.getInstance().getToken();
		
		if (!DownloadManager.startDownload(index,filePath,url,host,hlsType, supportEncrypt, PSK, 1, mTimeOut, amazonS3JsonStr,token)) {
			return false;
		}

		return true;
	}
		
	/**
	 * 停止下载
	 * @param index 下载索引
	 * @return true 成功， false 失败
	 */
	public boolean stopDownload(int index) {
		mDownloadTag++;
		Logger.d(tag, "LCSDK_Download stopDownload" + index);
		return DownloadManager.stopDownload(index);
	}

	public static boolean setListener(LCSDK_DownloadListener listener) {
		mListener = listener;
		return DownloadManager.setListener(listener);
	}

    public static void destroyListener() {
        mListener = null;
        DownloadManager.destroyListener();
    }
}
