/*
 * Holds an image captcha: its id, the image string, and the time until the image expires. Getters
 * and setters store values unchanged, and toString prints all three.
 */
package com.android.business.entity;

/**
 * 图形验证码数据模型类
 */
public class ImageValidCodeInfo extends DataInfo {

	/**
	 * 图形验证码
	 */
	private String codeId;
	/**
	 * 验证码图片
	 */
	private String image;
	/**
	 * 表示image在多少时间后过期
	 */
	private int expiredTime;
	
	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setExpiredTime(int expiredTime) {
		this.expiredTime = expiredTime;
	}
	
	public String getCodeId() {
		return codeId;
	}

	public String getImage() {
		return image;
	}

	public int getExpiredTime() {
		return expiredTime;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("codeId == ").append(codeId)
		.append("\n")
		.append("image == ").append(image)
		.append("\n")
		.append("expiredTime == ").append(expiredTime);
		return stringBuilder.toString();
	}
}
