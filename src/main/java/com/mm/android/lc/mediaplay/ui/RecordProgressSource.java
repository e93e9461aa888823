/*
 * Marker type for objects passed as the source of progress callbacks.
 */
package com.mm.android.lc.mediaplay.ui;

public interface RecordProgressSource {
}
