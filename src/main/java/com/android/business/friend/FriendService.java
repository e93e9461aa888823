package com.android.business.friend;

import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * 好友服务接口
 * 
 */
public interface FriendService {

	/**
	 * 接受别人的好友申请，该操作是业务方面的请求，而不是本地属性修改。
	 * 
	 * @param msgId
	 *            ：记录ID
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	boolean acceptFriendMessage(long msgId) throws BusinessException;

	/**
	 * 同意某个用户的好友请求，该操作是业务方面的请求，而不是本地属性修改。
	 * 
	 * @param account
	 *            ：请求者的账户
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	boolean acceptFriendByAccount(String account) throws BusinessException;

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
	boolean setFriendAlias(String account, String notename)
			throws BusinessException;

	/**
	 * 删除好友，该操作是业务方面的删除，而不是本地删除。
	 * 
	 * @param account
	 *            ：账户
	 * @return 是否删除成功
	 * @throws BusinessException
	 */
	boolean deleteFriend(String account) throws BusinessException;

	/**
	 * 从服务端刷新好友列表
	 * 
	 * @return 是否成功
	 * @throws BusinessException
	 */
	boolean refreshFriends() throws BusinessException;

	/**
	 * 拒绝某个用户的添加好友请求，该操作是业务方面的拒绝，而不是本地业务请求
	 * 
	 * @param account
	 *            ：操作的账户
	 * @return 是否操作成功
	 * @throws BusinessException
	 */
	boolean rejectFriendByAccount(String account) throws BusinessException;

	/**
	 * 获取好友列表
	 * 
	 * @return 好友列表
	 */
	List<FriendInfo> getFriendList();

	/***
	 * 获取好友的对象
	 * 
	 * @param account
	 *            ：好友账户
	 * @return 好友实例
	 * @throws BusinessException
	 */
	FriendItem getFriendItem(String account) throws BusinessException;

	/**
	 * 从服务端（网络）刷新加好友列表
	 * 
	 * @return 加好友列表
	 * @throws BusinessException
	 */
	List<AddFriendMessage> refreshMessages() throws BusinessException;

	/**
	 * 从服务端（网络）加载更多加好友列表
	 * 
	 * @return 加好友列表
	 * @throws BusinessException
	 */
	List<AddFriendMessage> loadMoreMessages() throws BusinessException;

	/**
	 * 删除好友消息，该删除是从后台删除，而不是本地删除。
	 * 
	 * @param msgId
	 *            ：消息ID
	 * @return 是否删除成功
	 * @throws BusinessException
	 */
	boolean deleteFriendMessage(long msgId) throws BusinessException;

	/**
	 * 移除好友消息，该移除是本地的移除，而不是从后台删除。
	 * 
	 * @param msgId
	 *            ：消息ID
	 */
	void removeFriendMessage(long msgId);

	/**
	 * 设置消息状态到本地
	 * 
	 * @param msgId
	 *            ：消息ID
	 * @param status
	 *            ：待设置的状态
	 */
	void setMessageStatus(long msgId, AddFriendMessage.Status status);

	/**
	 * 获取某个好友的详情
	 * 
	 * @param account
	 *            ：用户账号
	 * @return 好友信息
	 * @throws BusinessException
	 */
	FriendInfo getFriend(String account) throws BusinessException;

}
