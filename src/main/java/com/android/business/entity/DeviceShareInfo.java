/*
 * Holds a device's sharing details: the owner, the maximum share count, the remaining share count,
 * and the list of members it is shared with. The two counts are stored exactly as given, with no
 * check that the remaining count stays within the maximum.
 */
package com.android.business.entity;

import java.util.List;

/**
 * 设备共享数据模型类
 */
public class DeviceShareInfo extends DataInfo {

	/**
	 * 最大分享上限
	 */
	private int allowShareCount;
	/**
	 * 剩余可共享个数
	 */
	private int leftShareCount;

	/**
	 * 拥有者
	 */
	private String owner;

	/**
	 * 设备共享成员
	 */
	private List<ShareFriendInfo> shareFriendInfolist;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String Owner) {
		this.owner = Owner;
	}

	public int getAllowShareCount() {
		return allowShareCount;
	}

	public void setAllowShareCount(int allowShareCount) {
		this.allowShareCount = allowShareCount;
	}

	public int getLeftShareCount() {
		return leftShareCount;
	}

	public void setLeftShareCount(int leftShareCount) {
		this.leftShareCount = leftShareCount;
	}

	/**
	 * The member list starts as null and the setter stores the caller's list by reference.
	 */
	public List<ShareFriendInfo> getShareFriendInfolist() {
		return shareFriendInfolist;
	}

	public void setShareFriendInfolist(List<ShareFriendInfo> shareFriendInfolist) {
		this.shareFriendInfolist = shareFriendInfolist;
	}

}
