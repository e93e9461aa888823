package com.mm.android.playmodule.player;

/**
 * A presenter that plays cloud and device records in the selected window.
 */
public interface RecordPlayCallback extends Lifecycle {
}
