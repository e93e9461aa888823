package com.lorreno.videoview.callback;

import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.Event2;
import com.lorreno.videoview.Player;

public interface FilterCallback extends Event2
{
	 /**
	  * Called for each player with its cell window; the boolean says whether that pair is
	  * accepted.
	  */
	 boolean accept(Player player, CellWindow win);
}
