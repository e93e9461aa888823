/*
 * Two values, one for each zoom direction.
 */
package com.lorreno.videoview;

/**
 * 缩放方向
 */
public enum ZoomType {
    ZOOM_IN,
    ZOOM_OUT
}
