/*
 * Declares a single callback that is handed one Window2 result.
 */
package com.lorreno.videoview.callback;

import com.lorreno.videoview.Window2;

public interface ResultListener
{
	void onResult(Window2 win);
}
