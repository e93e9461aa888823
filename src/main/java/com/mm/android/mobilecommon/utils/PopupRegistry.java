/*
 * Keeps process-wide registries of string tags and of CustomPopupWindow objects, so that all
 * registered popups can be dismissed in one call. Every method locks on the class, and both lists
 * ignore duplicate adds.
 */
package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupRegistry {
    private static List<String> tags = new ArrayList<String>();
    private static List<CustomPopupWindow> popupWindows = new ArrayList<CustomPopupWindow>();

    /**
     * Returns the shared list itself, not a copy.
     */
    public synchronized static List<String> getTags() {
        return tags;
    }

    public synchronized static void addTag(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public synchronized static void removeTag(String tag) {
        if (tags.contains(tag)) {
            tags.remove(tag);
        }
    }

    /**
     * Returns null after dismissAllPopupWindows until the next addPopupWindow.
     */
    public synchronized static List<CustomPopupWindow> getPopupWindows() {
        return popupWindows;
    }

    public synchronized static void addPopupWindow(CustomPopupWindow popup) {
        // dismissAllPopupWindows sets the list to null, so it is rebuilt here on the next add.
        if (popupWindows == null) {
            popupWindows = new ArrayList<CustomPopupWindow>();
        }

        if (!popupWindows.contains(popup)) {
            popupWindows.add(popup);
        }
    }

    public synchronized static void removePopupWindow(CustomPopupWindow popup) {
        if (popupWindows != null && popupWindows.contains(popup)) {
            popupWindows.remove(popup);
        }
    }

    public synchronized static void dismissAllPopupWindows() {
        if (popupWindows != null) {
            for (CustomPopupWindow popup : popupWindows) {
                popup.dismiss();
            }

            popupWindows.clear();
            popupWindows = null;
        }
    }
}
