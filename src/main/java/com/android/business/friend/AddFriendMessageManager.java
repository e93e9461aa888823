/*
 * Stores friend-request messages keyed by message id, in insertion order, and guards every change
 * with the map's own monitor. Paging code appends pages with add and reads the newest-inserted
 * entry through getLastMsg. getList refills one shared list from the map.
 */
package com.android.business.friend;

import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 好友消息列表管理类，其实质是一个列表，列表初始化、增量添加、完整移除的动作都是线程安全的。
 * 
 */
public class AddFriendMessageManager extends LinkedHashMap<Long, AddFriendMessage> {

	private static final long serialVersionUID = 1L;

	/**
	 * 消息列表
	 */
	private volatile List<AddFriendMessage> list = new ArrayList<AddFriendMessage>();

	/**
	 * 默认构造函数
	 */
	public AddFriendMessageManager() {
		super();
	}

	/**
	 * 增量添加新的内容项<br>
	 * 
	 * @param msgList 消息列表
	 */
	public void add(List<AddFriendMessage> msgList) {
		synchronized (this) {
			// A message whose id is already present replaces the stored value but keeps its first
			// position, because LinkedHashMap keeps insertion order on re-insert.
			for (AddFriendMessage msg : msgList) {
				super.put(msg.getId(), msg);
			}
		}
	}

	/**
	 * 获取最后一条消息
	 */
	public AddFriendMessage getLastMsg() {
		AddFriendMessage entity = null;
		if (!isEmpty()) {
			synchronized (this) {
				int index = size() - 1;
				// Takes the last entry in insertion order: after adding ids 5, 3 and 8, this
				// returns message 8.
				entity = (AddFriendMessage) values().toArray()[index];
			}
		}
		return entity;
	}

	/**
	 * 删除某个内容记录项<br>
	 * 
	 */
	public void remove(long id) {
		synchronized (this) {
			if (containsKey(id)) {
				super.remove(id);
			}
		}
	}

	/**
	 * 设置消息的状态
	 * 
	 * @param id 消息ID
	 * @param status 状态
	 */
	public void setStatus(long id, AddFriendMessage.Status status) {
		try {
			synchronized (this) {
				// An unknown id makes getMsgById throw; the empty catch absorbs it, so the call
				// does nothing.
				getMsgById(id).setStatus(status);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 获取List类型的信息列表<br>
	 */
	public List<AddFriendMessage> getList() {
		synchronized (this) {
			// The same list object is cleared and refilled on every call, so a list returned
			// earlier changes its contents when getList runs again.
			list.clear();
			list.addAll(this.values());
		}
		return list;
	}

	/**
	 * 
	 * 通过ID获取消息<br>
	 * 
	 * @param id 消息ID
	 */
	public AddFriendMessage getMsgById(long id) throws BusinessException {
		synchronized (this) {
			if (containsKey(id)) {
				return get(id);
			}
		}
		throw new BusinessException(-1);
	}

	/**
	 * 清除数据<br>
	 */
	@Override
	public void clear() {
		synchronized (this) {
			super.clear();
			list.clear();
		}
	}
}
