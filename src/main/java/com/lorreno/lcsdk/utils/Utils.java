/*
 * Static helpers that build stream URLs, pick a media-slice URL prefix, run null checks and derive
 * a secret key through LCSDK_Crypter. The URL builders are independent and keep no state. Each
 * takes a zero-based channel and writes it one-based. Each adds an encrypt parameter whose value
 * is fixed by the builder family: RTSP builders use 1, the DHHTTP ".xav" builders use 2.
 */
package com.lorreno.lcsdk.utils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.lorreno.lcsdk.rest.RestApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils
{
    /**
     * Builds port followed by the realmonitor path, with encrypt written even when it is 0. For
     * example, port 554, channel 0, mediaValue 1 and encryptValue 0 give
     * "554/cam/realmonitor?channel=1&subtype=1&encrypt=0".
     */
    public static String buildP2pUrl(int port, int channel, int mediaValue, int encryptValue) {
        String url = "";
        int channelNumber = channel + 1;
        url += ("/cam/realmonitor?channel=" + channelNumber + "&subtype=" + mediaValue + "&encrypt=" + encryptValue);
        return port + url;
    }

    public static String buildDHHTTPP2pUrl(int port, int channel, int mediaValue, int encryptValue, boolean isVisualTalk) {
        int channelNumber = channel + 1;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(port);
        if (isVisualTalk) {
            builder.append("/live/visualtalk.xav?channel=" + channelNumber + "&subtype=" + mediaValue);
        }
        else {
            builder.append("/live/realmonitor.xav?channel=" + channelNumber + "&subtype=" + mediaValue);
        }
        // The encrypt parameter is appended only for a non-zero encryptValue, and then always as
        // 2. For example, port 80, channel 2, subtype 0 and encrypt 5 give
        // "80/live/realmonitor.xav?channel=3&subtype=0&encrypt=2".
        builder.append(encryptValue == 0 ? "" : "&encrypt=" + 2);
        return builder.toString();
    }

    public static String buildDevRecordUrl(int port, int channel, String mediaValue, long startTime, long endTime, int encryptValue) {
        // Times are epoch milliseconds, formatted in the device's default time zone as
        // underscore-separated fields, such as 2020_01_02_03_04_05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String startTimeStr = format.format(new Date(startTime));
        String endTimeStr = format.format(new Date(endTime));
        return encryptValue == 0
            ? String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s", "", Integer.valueOf(port), Integer.valueOf(channel + 1), mediaValue, startTimeStr, endTimeStr)
            : String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=%d", "", Integer.valueOf(port), Integer.valueOf(channel + 1), mediaValue, startTimeStr, endTimeStr, Integer.valueOf(1));
    }

    public static String buildDHHTTPDevRecordUrl(int port, int channel, String mediaValue, long startTime, long endTime, int encryptValue) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String startTimeStr = format.format(new Date(startTime));
        String endTimeStr = format.format(new Date(endTime));
        // Same time formatting as buildDevRecordUrl, but with no rtsp scheme, the .xav playback
        // path and encrypt=2 for any non-zero encryptValue.
        return encryptValue == 0
            ? String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s", "", Integer.valueOf(port), Integer.valueOf(channel + 1), mediaValue, startTimeStr, endTimeStr)
            : String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=%d", "", Integer.valueOf(port), Integer.valueOf(channel + 1), mediaValue, startTimeStr, endTimeStr, Integer.valueOf(2));
    }

    public static String buildDevRecordUrlEx(int port, String params, int encryptValue) {
        // params is inserted after the port unchanged, so it must already carry its own path and
        // query, because encrypt is joined with "&".
        return encryptValue == 0 ? String.format(Locale.US, "rtsp://%s:%d/%s", "", Integer.valueOf(port), params) : String.format(Locale.US, "rtsp://%s:%d/%s&encrypt=%d", "", Integer.valueOf(port), params, Integer.valueOf(1));
    }

    public static String buildDHHTTPDevRecordUrlEx(int port, String params, int encryptValue) {
        // Unlike buildDevRecordUrlEx, encrypt is joined with "?", so params here is expected to
        // hold no query of its own.
        return encryptValue == 0 ? String.format(Locale.US, "%s:%d/vod/playback.xav/%s", "", Integer.valueOf(port), params) : String.format(Locale.US, "%s:%d/vod/playback.xav/%s?encrypt=%d", "", Integer.valueOf(port), params, Integer.valueOf(2));
    }

    public static String generateSlicePrefix(int playType, String token) {
        // For play type 2 the prefix is the token up to and including its last slash, so
        // "a/b/index.m3u8" gives "a/b/". A token with no slash gives an empty prefix. A null token
        // throws.
        if (playType == 2) {
            return token.substring(0, token.lastIndexOf("/") + 1);
        }
        else {
            // Every other play type uses the host configured on the shared RestApi instance.
            return RestApi.getInstance().getHost();
        }
    }

    public static boolean checkNUll(Object obj) {
        return obj == null;
    }

    /**
     * Each overload returns true if any argument is null.
     */
    public static boolean checkNUll(Object obj1, Object obj2) {
        return obj1 == null || obj2 == null;
    }

    public static boolean checkNUll(Object obj1, Object obj2, Object obj3) {
        return obj1 == null || obj2 == null || obj3 == null;
    }

    public static boolean checkNUll(Object obj1, Object obj2, Object obj3, Object obj4) {
        return obj1 == null || obj2 == null || obj3 == null || obj4 == null;
    }

    public static long generateUUID() {
        // Two calls in the same millisecond return the same value.
        return System.currentTimeMillis();
    }

    public static String computeSecretKey(String secretKey) {
        if (secretKey == null) {
            return null;
        }
        // The crypter writes into a 50-byte buffer. len[0] goes in as that capacity, and the
        // string is built from the first len[0] bytes as they stand after the call. A null key
        // returns null without calling the crypter.
        byte[] buff = new byte[50];
        int[] len = new int[2];
        len[0] = buff.length;
        LCSDK_Crypter.computeSecretKey(secretKey, buff, len);
        return new String(buff, 0, len[0]);
    }
}
