/*
 * Holds a paged list of friend requests. reflush loads the first page for a mode and remembers
 * that mode. getMoreInfo then appends the next page with the same mode, using the last loaded
 * entry's expire time as the cursor.
 */
package com.android.business.chat;

import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessServiceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendRequestManager extends ArrayList<FriendRequestInfo> {

	private FriendRequestInfo.Mode mMode = FriendRequestInfo.Mode.all;
	
	public List<FriendRequestInfo> reflush(FriendRequestInfo.Mode expireMode) throws BusinessException{
		//get first 20 friend request info
		List<FriendRequestInfo> l = BusinessServiceHolder.getInstance().getFriendMessages(-1L, count,expireMode);
		clear();
		addAll(l);
		mMode = expireMode;
		return l;
	}
	
	public boolean addAll(Collection<? extends FriendRequestInfo> collection){
		synchronized (this) {
			return super.addAll(collection);
		}
	}
	
	public List<FriendRequestInfo> getMoreInfo() throws BusinessException{
		FriendRequestInfo info = getLastInfo();
		//get next 20 friend request info after the last loaded one
		if(info == null){
			// With nothing loaded there is no cursor to page from, so a non-empty reflush must
			// come first.
			throw new BusinessException();
		}
		List<FriendRequestInfo> l = BusinessServiceHolder.getInstance().getFriendMessages(info.getExpireTime(), count,mMode);
		addAll(l);
		return l;
	}

	
	public void clear(){
		synchronized (this) {
			super.clear();
		}
		
	}
	
	public FriendRequestInfo getLastInfo(){
		FriendRequestInfo info = null;
		if(!isEmpty()){
			synchronized (this) {
				info = get(size() - 1);	
			}
		}
		return info;
	}

	/**
	 * Page size of 20, passed to every getFriendMessages call.
	 */
	private int count = 20;
}
