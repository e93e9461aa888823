package com.android.business.friend;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友业务模块。
 * 
 */
public class FriendManager extends BusinessModule implements FriendService {
	/**
	 * 平台业务服务
	 */
	private BusinessService friendService;

	/**
	 * 好友对象缓存
	 */
	private FriendCache friendCache;
	/**
	 * 同步锁
	 */
	private final Object lock = new Object();
	/**
	 * 好友对象列表
	 */
	private List<FriendItem> friendItems;
	/**
	 * 申请好友对象列表
	 */
	private AddFriendMessageManager messageManager;

	/**
	 * 好友管理模块构造函数<br>
	 * 
	 * @param component
	 *            ：组件实体
	 */
	public FriendManager(BusinessComponent component) {
		// Both lists start empty. friendService and friendCache stay null until start runs, so no
		// other method may be called before it.
		super(component);
		friendItems = new ArrayList<FriendItem>();
		messageManager = new AddFriendMessageManager();

	}

	/**
	 * 启动模块<br>
	 * 
	 * @return 是否启动成功
	 */
	@Override
	public boolean start() {
		friendService = BusinessServiceHolder.getInstance();
		// The cache is taken from the component under "friend_cache", so that module must be
		// registered before this one starts.
		friendCache = (FriendCache) getBusiness().getModule("friend_cache");
		return true;
	}

	/**
	 * 停止模块<br>
	 * 
	 * @return 是否停止成功
	 */
	@Override
	public boolean stop() {
		// Reports false and leaves the friend and message lists as they are.
		return false;
	}

	/**
	 * 接受别人的好友申请，该操作是业务方面的请求，而不是本地属性修改。
	 * 
	 * @param msgId
	 *            ：记录ID
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	@Override
	public boolean acceptFriendMessage(long msgId) throws BusinessException {
		// Throws BusinessException(-1) for an id that is not in the local list, before any server
		// call.
		AddFriendMessage msg = messageManager.getMsgById(msgId);
		boolean isSuccess = friendService.deleteMessage(msg.getAccount());
		if (isSuccess) {
			// The local status becomes accept only when the server call succeeds.
			msg.setStatus(AddFriendMessage.Status.accept);
		}
		return isSuccess;

	}

	/**
	 * 同意某个用户的好友请求，该操作是业务方面的请求，而不是本地属性修改。
	 * 
	 * @param account
	 *            ：请求者的账户
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	@Override
	public boolean acceptFriendByAccount(String account)
			throws BusinessException {
		return friendService.addFriend(account);
	}

	/**
	 * 修改好友别名，该操作修改的是服务器好友别名
	 * 
	 * @param account
	 *            ：账户
	 * @param notename
	 *            ：新的别名。
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	@Override
	public boolean setFriendAlias(String account, String notename)
			throws BusinessException {
		// Throws BusinessException(-1) when the account is not cached, which happens for example
		// before refreshFriends has run.
		FriendItem item = getFriendItem(account);
		return item.updateAlias(notename);
	}

	/**
	 * 删除好友，该操作是业务方面的删除，而不是本地删除。
	 * 
	 * @param account
	 *            ：账户
	 * @return 是否删除成功
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteFriend(String account) throws BusinessException {
		FriendItem item = getFriendItem(account);
		boolean iSuccess = item.deleteFriend();
		if (iSuccess) {
			// The cache entry is dropped only for an item that is also in friendItems.
			synchronized (lock) {
				if (friendItems.contains(item)) {
					friendItems.remove(item);
					friendCache.remove(account);
				}
			}
		}
		return iSuccess;
	}

	/***
	 * 从服务端刷新好友列表
	 * 
	 * @return 是否成功
	 * @throws BusinessException
	 */
	@Override
	public boolean refreshFriends() throws BusinessException {
		// Fetched before taking the lock. A failed request throws before anything is cleared, so
		// the old lists remain intact.
		List<FriendInfo> list = friendService.getFriendInfoList();
		synchronized (lock) {
			friendItems.clear();
			// Cleared so that friends missing from the server result are dropped. Items are then
			// rebuilt, and a repeated user name yields the same item twice in friendItems.
			friendCache.clearCache();
			for (FriendInfo item : list) {
				FriendItem Friend = friendCache.addOrUpdate(item);
				friendItems.add(Friend);
			}
			return true;
		}
	}

	/**
	 * 拒绝某个用户的添加好友请求，该操作是业务方面的拒绝，而不是本地业务请求
	 * 
	 * @param account
	 *            ：操作的账户
	 * @return 是否操作成功
	 * @throws BusinessException
	 */
	@Override
	public boolean rejectFriendByAccount(String account)
			throws BusinessException {
		return friendService.isExpired(account);
	}

	/***
	 * 获取好友列表
	 * 
	 * @return 好友列表
	 */
	@Override
	public List<FriendInfo> getFriendList() {
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		synchronized (lock) {
			for (FriendItem item : friendItems) {
				// Returns copies, so callers cannot change cached FriendInfo objects.
				FriendInfo info = item.copyInfo();
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 获取好友的对象
	 * 
	 * @param account
	 *            ：好友账户
	 * @return 好友实例
	 * @throws BusinessException
	 */
	@Override
	public FriendItem getFriendItem(String account) throws BusinessException {
		FriendItem item = friendCache.get(account);
		if (item == null) {
			throw new BusinessException(-1);
		}
		return item;
	}

	/**
	 * 从服务端（网络）刷新加好友列表，并重置本地消息列表
	 * 
	 * @return 加好友列表
	 * @throws BusinessException
	 */
	@Override
	public List<AddFriendMessage> refreshMessages() throws BusinessException {
		// Fetches up to 20 messages from the start, marked by id -1. Local messages are replaced
		// only after the request succeeds.
		List<AddFriendMessage> list = friendService.getFriendMessages(-1, 20,
				AddFriendMessage.Mode.toMe);
		messageManager.clear();
		messageManager.add(list);
		return list;
	}

	/**
	 * 从服务端（网络）加载更多加好友列表，并追加到本地消息列表
	 * 
	 * @return 加好友列表
	 * @throws BusinessException
	 */
	@Override
	public List<AddFriendMessage> loadMoreMessages() throws BusinessException {
		AddFriendMessage entity = messageManager.getLastMsg();
		// Pages from the last-inserted message id. With no local messages, -1 makes this load the
		// first page, like refreshMessages.
		long msgId = (entity != null ? entity.getId() : -1);
		List<AddFriendMessage> list = friendService.getFriendMessages(msgId,
				20, AddFriendMessage.Mode.toMe);
		messageManager.add(list);
		return list;
	}

	/**
	 * 删除好友消息，该删除是从后台删除，而不是本地删除。
	 * 
	 * @param msgId
	 *            ：消息ID
	 * @return 是否删除成功
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteFriendMessage(long msgId) throws BusinessException {
		// 消息不存在时抛出异常
		@SuppressWarnings("unused")
		AddFriendMessage msg = messageManager.getMsgById(msgId);
		boolean isSuccess = friendService.deleteActivity(msgId);
		if (isSuccess) {
			// The local copy is removed only after the server deletion succeeds.
			messageManager.remove(msgId);
		}
		return isSuccess;
	}

	/**
	 * 移除好友消息，该移除是本地的移除，而不是从后台删除。
	 * 
	 * @param msgId
	 *            ：消息ID
	 */
	@Override
	public void removeFriendMessage(long msgId) {
		messageManager.remove(msgId);
	}

	/**
	 * 设置消息状态到本地
	 * 
	 * @param msgId
	 *            ：消息ID
	 * @param status
	 *            ：待设置的状态
	 */
	@Override
	public void setMessageStatus(long msgId, AddFriendMessage.Status status) {
		messageManager.setStatus(msgId, status);
	}

	/**
	 * 获取某个好友的详情
	 * 
	 * @param account
	 *            ：用户账号
	 * @return 好友信息
	 * @throws BusinessException
	 */
	@Override
	public FriendInfo getFriend(String account) throws BusinessException {
		FriendInfo info = friendService.getFriendInfo(account);
		return info;
	}

}
