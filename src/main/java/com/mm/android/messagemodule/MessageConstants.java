/*
 * Holds messageTagKey, a static, non-final key string "messageTag".
 */
package com.mm.android.messagemodule;

public class MessageConstants {
    public static String messageTagKey = "messageTag";
}
