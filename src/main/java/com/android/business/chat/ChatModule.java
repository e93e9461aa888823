/*
 * Creates the friend and friend request managers and fetches the shared business service when the
 * module starts. The stop method does nothing, and both lifecycle methods return false.
 */
package com.android.business.chat;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

public class ChatModule extends BusinessModule{

	public ChatModule(BusinessComponent component) {
		super(component);
	}

	private FriendManager friendManager = null;
	private FriendRequestManager friendRequestManager = null;
	/**
	 * Package-private and assigned only in start, so it stays null until start has run.
	 */
	BusinessService platformService;

	@Override
	public boolean start() {
		friendManager = new FriendManager();
		friendRequestManager = new FriendRequestManager();
		platformService = BusinessServiceHolder.getInstance();
		return false;
	}

	@Override
	public boolean stop() {
		return false;
	}

}
