package com.lorreno.videoview;

/**
 * 配色方案类
 */
public class ColorConfig {
	/**
	 * 播放器背景色
	 */
    static String videoViewBgColor ="#373840";
    /**
     * 选中颜色
     */
    static String selectedColor = "#ff7f38";
    /**
     * 未选中颜色
     */
    static String unselectedColor = "#ffffff";
    /**
     * 最大化颜色，同未选中
     */
    static String maxedColor = "#ffffff";
    /**
     * 焦点色，同选中颜色
     */
    static String accentColor = "#ff7f38";
    /**
     * 拖动颜色，同选中颜色
     */
    static String draggingColor = "#ff7f38";
}
