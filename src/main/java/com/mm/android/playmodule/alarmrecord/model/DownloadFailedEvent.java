package com.mm.android.playmodule.alarmrecord.model;

/**
 * Posted on the event bus when a record download fails, so the screens that show download state
 * can refresh it.
 */
public class DownloadFailedEvent {
}
