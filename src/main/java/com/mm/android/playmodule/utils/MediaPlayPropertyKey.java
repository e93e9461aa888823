/*
 * Groups two empty key interfaces and the BuildPanoramaState enum of five panorama-building states
 * under one holder class.
 */
package com.mm.android.playmodule.utils;

public class MediaPlayPropertyKey {
    public interface ChannelPropertyKeys {
    }

    public interface PanoramaPropertyKeys {
    }

    public enum BuildPanoramaState {
        Failed,
        Building,
        Success,
        Stopped,
        KeyError
    }
}
