/*
 * Describes one device model: brand, logo, model name, catalog text, a provisioning type number,
 * supported capabilities, and two lists of help items. The constructor gives all three lists empty
 * instances, so their getters return non-null until a setter stores null, and setters keep the
 * caller's list by reference. isAp reads the type number and isSupport5G reads the wifi transfer
 * text.
 */
package com.android.business.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备型号能力数据模型类
 */
public class DeviceModelInfo extends DataInfo {

	/**
	 * 设备能力
	 */
	public static enum Capability {
		/**
		 * 智能配置
		 */
		SmartConfig,

		/**
		 * 声波配置
		 */
		SoundWave,

		/**
		 * SoftAP配置
		 */
		SoftAP,

		/**
		 * 有线配置
		 */
		LAN,

		/**
		 * SIM卡配置
		 */
		SIMCard
	}

	/**
	 * 厂商品牌标志
	 */
	private String brand;

	/**
	 * 设备logo
	 */
	private String logo;

	/**
	 * 设备型号
	 */
	private String modelName;

	/**
	 * 设备类型
	 */
	private String deviceCatalog;

	/**
	 * 设备配网类型
	 */
	private int type;

	/**
	 * faqs backs both getFaqs and getPicUrlAndCaption.
	 */
	private List<FaqItem> faqs;
	private List<FaqItem> moreDesc;
	private List<Capability> Capabilitys;

	/**
	 * wifi传输方式
	 */
	public String wifiTransferMode;

	/**
	 * Fills the lists with empty instances so callers can iterate without a null check.
	 */
	public DeviceModelInfo() {
		Capabilitys = new ArrayList<DeviceModelInfo.Capability>();
		faqs = new ArrayList<FaqItem>();
		moreDesc = new ArrayList<DeviceModelInfo.FaqItem>();
	}

	public String getDeviceCatalog() {
		return deviceCatalog;
	}

	public void setDeviceCatalog(String deviceCatalog) {
		this.deviceCatalog = deviceCatalog;
	}

	public String getWifiTransferMode() {
		// Turns null or empty into "", so isSupport5G can call contains without checking for null.
		return TextUtils.isEmpty(wifiTransferMode) ? "" : wifiTransferMode;
	}

	public void setWifiTransferMode(String wifiTransferMode) {
		this.wifiTransferMode = wifiTransferMode;
	}

	/**
	 * 是否支持5G
	 */
	public boolean isSupport5G() {
		// Case-sensitive substring test: "2.4Ghz/5Ghz" gives true, while "5GHz" or an unset mode
		// gives false.
		return this.getWifiTransferMode().contains("5Ghz");
	}

	/**
	 * 获取logo
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * 设置logo
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * 获取设备型号
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * 设置设备型号
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * 获取能力集合
	 */
	public List<Capability> getCapabilitys() {
		return Capabilitys;
	}

	/**
	 * 设置能力集合
	 */
	public void setCapabilitys(List<Capability> capabilitys) {
		Capabilitys = capabilitys;
	}

	/**
	 * 获取型号种类
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置型号种类
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 是否是AP模块
	 */
	public boolean isAp() {
		// True only when the type number is 1.
		return type == 1;
	}

	/**
	 * 获取说明图片
	 */
	public List<FaqItem> getPicUrlAndCaption() {
		// Returns the same list as getFaqs.
		return faqs;
	}

	public void setFaqs(List<FaqItem> faqs) {
		this.faqs = faqs;
	}

	public List<FaqItem> getFaqs() {
		return faqs;
	}

	public List<FaqItem> getMoreDesc() {
		return moreDesc;
	}

	public void setMoreDesc(List<FaqItem> moreDesc) {
		this.moreDesc = moreDesc;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * Inner, non-static class, so each item needs an enclosing DeviceModelInfo to be created; its
	 * three fields have setters only.
	 */
	public class FaqItem {
		private String picUrl;

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		private String caption;

		public void setDescription(String description) {
			this.description = description;
		}

		private String description;
	}
}
