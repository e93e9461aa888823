/*
 * Wraps one FriendInfo, which FriendManager assigns right after constructing each instance.
 */
package com.android.business.chat;

import com.android.business.entity.FriendInfo;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

public class Friend{

	public FriendInfo info;
	
	private BusinessService platformService = BusinessServiceHolder.getInstance();

}
