/*
 * Declares a yes-or-no test on a Player and Window2, typed as an Event3.
 */
package com.lorreno.videoview.callback;

import com.lorreno.videoview.Event3;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.Window2;

public interface FilterCallback extends Event3
{
	 boolean accept(Player player, Window2 win);
}
