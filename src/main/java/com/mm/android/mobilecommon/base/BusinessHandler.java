/*
 * Passes each incoming message to handleBusiness only while isCanceled returns false; the default
 * handleBusiness does nothing.
 */
package com.mm.android.mobilecommon.base;

import android.os.Message;


public class BusinessHandler extends Cancelable {
	
	@Override
	public void handleMessage(Message msg) {
		if (!isCanceled()) {
			handleBusiness(msg);
        }
	}

	@Override
	public void handleBusiness(Message msg){
	
	}
}
