/*
 * Stand-in for ShareSDK (cn.sharesdk; a sharing service that is not rebuilt): hands out
 * the places to share to by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
