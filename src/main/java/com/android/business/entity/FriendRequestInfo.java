/*
 * Holds one friend request: the two accounts, remark, nicknames, the receiver's status and three
 * timestamps. Only the account fields are public and only expireTime has a getter; the other
 * fields can be set but not read through this class.
 */
package com.android.business.entity;

public class FriendRequestInfo {

	/**
	 * Which direction of requests a caller means: to me, to others, or all.
	 */
	public static enum Mode {
		toMe, toOther, all
	}

	/**
	 * The receiver's answer; the status field stays null until set.
	 */
	public static enum Status {
		none, accept, refuse
	}

	/** 邀请备注 **/
	private String remark;
	/** 发送邀请账号 **/
	public String fromAccount;
	/** 接受邀请账号 **/
	public String toAccount;
	/** 昵称 **/
	private String nickName;
	/** 发送邀请人昵称 **/
	private String fromNickName;
	/** 发送邀请时间 **/
	private long createTime;
	/**
	 * Read back through getExpireTime; 0 until set.
	 */
	private long expireTime;
	/** 接受方状态 **/
	private Status status;
	/** 状态更新时间 **/
	private long updateTime;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
