/*
 * Wraps a native HTTP client that measures network delay and download and upload speed against
 * fixed server paths. One native handle is kept in a static field. init creates it, each public
 * call passes it to the matching native method, and unInit frees it and resets it to 0. Other
 * calls therefore need init first; after unInit they pass 0.
 */
package com.lorreno.common;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WifiCheck {
	
	private static final String TAG = "WifiChek";
	
	static{
		// The C++ runtime library is loaded before the library holding this class's native
		// methods.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("WifiCheck");
	}
	
	private static long mHttpClient = 0;
	
	private static String mHost = null;

	private static int mPort;
	
	public static void init(String host,int port){
		Log.d(TAG, "init host:"+host+",port:"+port);
		mHttpClient = createObject(host, port);
	}
	
	public static void unInit(){
		destroyObject(mHttpClient);
		mHttpClient = 0;
	}
	
	public static void setTimeout(int connectTimout,int readTimout){
		setTimeout(connectTimout, readTimout, mHttpClient);
	}
	
	public static void setAuth(String user,String password){
		setAuth(user, password, mHttpClient);
	}
	
	public static int getNetworkDelayTime(int count){
		String fileUri = "/speed/file/start";
		String fileSize = "{\"size\":32500}";
		return getNetworkDelayTime(fileUri, fileSize, count, mHttpClient);
	}
	
	public static int getDownloadSpeed(int fileSize){
		// Example: a request for 8,000,000 bytes exceeds 5*1024*1024 = 5,242,880, so 5,242,880 is
		// sent instead.
		if(fileSize > 5*1024*1024){
			Log.e(TAG, "filesize is too large, so use the maxsize:5M");
			fileSize = 5*1024*1024;
		}
		String fileUri = "/speed/file/download";
		String param = "{\"filesize\":"+fileSize+"}";
		return getDownloadSpeed(fileUri, param, mHttpClient);
	}
	
	public static int getUploadSpeed(byte[] data){
		String fileUri = "/speed/file/upload/0";
		return getUploadSpeed(fileUri, data, mHttpClient);
	}
	
	/**
	 * Hex MD5 of the string's bytes in the platform default charset, or null when MD5 is
	 * unavailable.
	 */
	public static String md5hex(String str){
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] resultByte = digest.digest(str.getBytes());
			StringBuilder sb = new StringBuilder(resultByte.length*2);
			for(byte b : resultByte){
				// Pads bytes below 0x10 so each byte gives two digits: 0x0A becomes "0a", not "a",
				// keeping the result 32 characters long.
				if((b&0xFF)<0x10){
		            sb.append("0");
		        }
		        sb.append(Integer.toHexString(b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private native static void setTimeout(int connectTimout,int readTimout, long httpClient);
	
	private native static void setAuth(String user, String password, long httpClient);

	private native static long createObject(String host, int port);
	
	private native static void destroyObject(long httpClient);
	
	private native static int getNetworkDelayTime(String fileUri, String fileSize, int count, long httpClient);
	
	private native static int getDownloadSpeed(String fileUri, String fileSize, long httpClient);
	
	private native static int getUploadSpeed(String fileUri, byte[] fileContent, long httpClient);
}
