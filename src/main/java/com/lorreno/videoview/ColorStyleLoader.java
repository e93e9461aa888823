/*
 * Reads colour strings from an AttributeSet into the static ColorConfig fields, so every later
 * reader of those fields sees the new values. A null set changes nothing, and accentColor is never
 * read from attributes.
 */
package com.lorreno.videoview;

import android.util.AttributeSet;

/**
 * 主题样式加载类
 */
public class ColorStyleLoader {

    public static void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            String bgColorValue = readColor(attributeSet, "video_view_bg_color", ColorConfig.videoViewBgColor);
            ColorConfig.videoViewBgColor = bgColorValue;

            String selectedColor = readColor(attributeSet, "selected_color", ColorConfig.selectedColor);
            ColorConfig.selectedColor = selectedColor;

            String unSelectedColor = readColor(attributeSet, "unselected_color", ColorConfig.unselectedColor);
            ColorConfig.unselectedColor = unSelectedColor;

            String maxedColor = readColor(attributeSet, "maxed_color", ColorConfig.maxedColor);
            ColorConfig.maxedColor = maxedColor;

            // The dragging colour is read from the attribute named dragging_src_color.
            String draggingSrcColor = readColor(attributeSet, "dragging_src_color", ColorConfig.draggingColor);
            ColorConfig.draggingColor = draggingSrcColor;
        }
    }

    /**
     * Returns the attribute's value when ViewUtils2 finds one, else the passed default, which is
     * the field's current value; the string is stored as given, without any check that it is a
     * valid colour.
     */
    private static String readColor(AttributeSet attributeSet, String bgColorName, String defaultColorValue) {
        String result = null;
        String bgColorValue = ViewUtils2.getAttributeValue(attributeSet, bgColorName);
        if (bgColorValue != null) {
            result = bgColorValue;
        } else {
            result = defaultColorValue;
        }
        return result;
    }
}
