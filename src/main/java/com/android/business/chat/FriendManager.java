/*
 * Keeps the friend list from the business service in two forms: an ordered list, and a map from
 * each uuid to a Friend wrapper. reflush rebuilds both, and the lookups read only the map,
 * throwing BusinessException(9001) on a miss.
 */
package com.android.business.chat;

import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FriendManager extends LinkedHashMap<String,Friend> {
	
	protected FriendManager() {
		super();
		mList = new ArrayList<FriendInfo>();
	}
	@Override
	public void clear() {
		// mList is emptied together with the map, so reflush's clear call resets both views before
		// the fresh copy is loaded.
		mList.clear();
		super.clear();
	}
	public boolean reflush() throws BusinessException {
		synchronized (lock) {
			List<FriendInfo> list = platformService.getFriendList();
			clear();
			mList.addAll(list);
			for(FriendInfo info : mList){
				Friend f = new Friend();
				f.info = info;
				// Map order follows the service list. A repeated uuid keeps its first position but
				// holds the later Friend, while both entries stay in mList.
				put(info.getUuid(), f);
			}
			
		}
		return true;
	}
	public List<FriendInfo> getList(){
		return mList;
	}
	public FriendInfo getFriendInfo(String uuid) throws BusinessException{
		if(!containsKey(uuid)){
			throw new BusinessException(9001);
		}
		return get(uuid).info;
	}
	
	public FriendInfo getFriendInfoByName(String name) throws BusinessException{
		for(Friend f : values()){
			if(f.info.getName().equals(name)){
				return f.info;
			}
		}
		throw new BusinessException(9001);
	}
	
	public Friend getFriend(String uuid) throws BusinessException{
		if(!containsKey(uuid)){
			throw new BusinessException(9001);
		}
		return get(uuid);
	}
	
	private final Object lock = new Object();
	private List<FriendInfo> mList = null;
	private BusinessService platformService = BusinessServiceHolder.getInstance();
	
}
