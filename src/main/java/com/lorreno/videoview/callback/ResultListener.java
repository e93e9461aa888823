package com.lorreno.videoview.callback;

import com.lorreno.videoview.CellWindow;

public interface ResultListener
{
	/**
	 * Receives the cell window that the result belongs to.
	 */
	void onResult(CellWindow win);
}
