/*
 * Holds one device's description as mutable fields behind getters and setters, plus the enums
 * those fields and callers use. isOnline reads the state string, and hasAbility searches the
 * ability string. copyFrom overwrites this object in place from another instance while keeping its
 * own share list. clone returns a new object that gets its own copy of the share list. getUuid
 * derives the identity from the serial code and the share state, so both must be set before the
 * uuid is meaningful.
 */
package com.android.business.entity;

import android.text.TextUtils;

import com.android.business.util.DeviceInfoConverter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 设备实体
 */
public class DeviceInfo extends DataInfo implements Cloneable {

	/**
	 * 设备枚举类
	 */
	public enum DeviceType {
		/**
		 * 触发报警需要增加抓拍图片接口的设备类型
		 */
		@Deprecated
		CameraAlarm(""),

		/** 未知类型 **/
		UNKNOWN(""),

		/**
		 * Each constant keeps the string passed to its constructor; this one and the ones around
		 * it pass an empty string, so getDeviceTypeStr returns "" for them.
		 */
		IPC(""),

		IPC_KW12W(""),

		IPC_HFW(""),

		IPC_HDW(""),

		IPC_TC1(""),

		IPC_TK1(""),

		IPC_TC3(""),

		IPC_TK3(""),

		CE_TC5S(""),

		/** IPDOME **/
		IPDOME(""),

		/** NVR **/
		NVR(""),

		/** DVR **/
		DVR(""),

		/* 新混合型设备 */
		HDVR(""),

		BOX(""),

		/**
		 * 对接气体探测器
		 */
		SWITCH(""),

		/**
		 * 对接门磁
		 */
		JACK(""),

		/**
		 * 对接人体红外
		 */
		INFRARED_SENSOR(""),

		/**
		 * 对接人体移动
		 */
		MOVE_SENSOR(""),

		/** OLD混合型设备 **/
		HCVR(""),

		/** AR 智能眼镜 **/
		G1(""),

		/** P2智能面板 **/
		WP2("WP2"),

		/** P3智能插座 **/
		WP3("WP3"),

		WM1("WM1"),

		/** D1智能门锁 **/
		WD1("WD1"),

		/** R1智能手环 **/
		WR1("WR1"),

		// 智能手表1
		WE1("WE1"),

		/**
		 * One constant carries several comma-separated codes in a single string, and
		 * getDeviceTypeStr returns that string whole with no splitting.
		 */
		LOCK("K4S,K1,K6"),

		/** BEBOT 扫地机器人 **/
		WL1("WL1"),

		/** 智能插座 **/
		WS1("WS1"),

		/** T1手机平板转接头 **/
		WT1("WT1"),

		/** P7智能摄像头 **/
		TP7("TP7"),

		K5("K5"),

		SAK923("HY-SA-K923-E1"),

		GASK9A("DH-HY-GAS-K9A-E1"),

		SAM1000("HY-SAM-1000-E1"),

		/** M2智能摄像头 **/
		WM2("WM2"),

		/** AD2智可视门铃 **/
		AD2("LC-AD2"),;

		/**
		 * Starts as "" and is always overwritten by the constructor with the constant's argument.
		 */
		private String mDeviceTypeStr = "";

		private DeviceType(String str) {
			mDeviceTypeStr = str;
		}

		public String getDeviceTypeStr() {
			return mDeviceTypeStr;
		}

	}

	/**
	 * 设备状态
	 */
	public boolean isOnline() {
		// Exact, case-sensitive match on "online": a null state or "Online" gives false, and a new
		// object starts as "offline".
		return "online".equals(state);
	}

	/**
	 * 静音状态
	 */
	public enum SpeechState {
		/** 未获取到 **/
		Unknown,
		/** 已静音 **/
		Open,
		/** 未静音 **/
		Close
	}

	/**
	 * 设备类别
	 */
	public enum DeviceCatalog {
		/**
		 * Kept apart from DeviceType, and the catalog field has no default, so getCatalog returns
		 * null until setCatalog runs.
		 */
		UNKNOWN, NVR, DVR, HCVR, IPC, SD, IHG, ARC, SAM, SmartLock, ED

	}

	/**
	 * 分享方式
	 */
	public enum Share {
		/** 姓名 **/
		ShareUserName,
		/** 昵称 **/
		ShareUserNcikName,
		/** 分享权限列表 **/
		ShareFunctions,
		/** 用户头像 **/
		ShareUserIcon,
		/** 设备被共享时间 **/
		ShareTime
	}

	/**
	 * A device's sharing role, held in shareToState, which stays null until set.
	 */
	public enum ShareToState {
		/** 分享他人设备,分享中 **/
		Both,
		/** 本机被分享出去,本机为分享者 **/
		Shared,
		/** 设备被他人分享,被授权的设备 **/
		Authoritied,

		Owner,

	}

	public enum OrderState {
		/** 支付成功 **/
		SUCCESS,
		/** 订单取消 **/
		CLOSED,
		/** 订单完成 **/
		FINISHED,
		/** 待支付 **/
		WAIT_PAY,
		/** 未知订单状态 **/
		UNKNOW
	}

	/**
	 * 智能联动枚举
	 */
	public enum AlarmGateState {

		/** 打开且联网中 **/
		On_Net,
		/** 打开但无网络连接 **/
		On_Cache,
		/** 关闭且联网中 **/
		Off_Net,
		/** 关闭且无网络连接 **/
		Off_Cache,
		/** 未知状态 **/
		Unknown
	}

	/**
	 * 添加结果
	 */
	public enum ConnectWifiResult {
		/** 配网成功 **/
		Success,
		/** 配网超时 **/
		Timeout,
		/** 密码不对 **/
		AuthFail,
	}

	private String superID;
	private String ip;
	private String port;
	private String pano;
	private String logo;
	private String snCode;
	private String name;
	private boolean paasFlag;
	/**
	 * Starts as UNKNOWN rather than null.
	 */
	private DeviceType type = DeviceType.UNKNOWN;
	private String mode;
	private String brand;
	private String version;
	private String newVersion;
	/**
	 * One list instance lives for the whole object: the setter and copyFrom refill it, and only
	 * clone gives the copy a new list.
	 */
	private ArrayList<String> shareUserIDList = new ArrayList<String>();
	/**
	 * Starts as "offline", so a new object reports isOnline false.
	 */
	private String state = "offline";
	private String mAbility;
	private boolean canUpgrade;
	private DeviceCatalog catalog;
	private boolean beShareFrom;
	private boolean beShareTo;
	private int encryptMode;
	private String deviceEncryption;
	private String cloudEncryption;
	private boolean isMultiDevice;
	private int channelNum;
	private int shareState;
	private ShareToState shareToState;
	/**
	 * Starts as Unknown. speechState and shareToState have no default and start as null.
	 */
	private AlarmGateState alarmGateState=AlarmGateState.Unknown;

	/**
	 * These four display texts are what getters return until a setter replaces them.
	 */
	private String temperature="N/A";
	private String dayWeather="--";
	private String nightWeather="--";
	private String region="未知位置";

	private SpeechState speechState; // 设备静音

	private String rtspAuthUserName; // rtsp授权-允许用户名
	private String rtspAuthPassword; // rtsp授权-允许密码
	private String lastOffLineTime; // 最后下线时间

	/**
	 * 0----En 1---Dis
	 */
	public boolean getEncryptState() {
		// Returns true only when encryptMode equals 1; 0 or any other value gives false.
		return encryptMode == 1;
	}

	public boolean getShareTo() {
		return beShareTo;
	}

	public void setShareTo(boolean shareTo) {
		this.beShareTo = shareTo;
	}

	public String getRTSPAuthUserName() {
		return rtspAuthUserName;
	}

	public void setRTSPAuthUserName(String userName) {
		rtspAuthUserName = userName;
	}

	public String getRTSPAuthPassword() {
		return rtspAuthPassword;
	}

	public void setRTSPAuthPassword(String password) {
		rtspAuthPassword = password;
	}

	public String getLastOffLineTime() {
		return lastOffLineTime;
	}

	public void setLastOffLineTime(String lastOffLineTime) {
		this.lastOffLineTime = lastOffLineTime;
	}

	public boolean getPaasFlag() {
		return paasFlag;
	}

	public void setPaasFlag(boolean paasFlag) {
		this.paasFlag = paasFlag;
	}

	public SpeechState getSpeechState() {
		return speechState;
	}

	public void setSpeechState(SpeechState speechState) {
		this.speechState = speechState;
	}

	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDayWeather() {
		return dayWeather;
	}
	public void setDayWeather(String dayWeather) {
		this.dayWeather = dayWeather;
	}

	public String getNightWeather() {
		return nightWeather;
	}
	public void setNightWeather(String nightWeather) {
		this.nightWeather = nightWeather;
	}

	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}

	public AlarmGateState getAlarmGateState() {
		return alarmGateState;
	}

	public void setAlarmGateState(AlarmGateState alarmGateState) {
		this.alarmGateState = alarmGateState;
	}

	public ShareToState getShareToState() {
		return shareToState;
	}

	public void setShareToState(ShareToState shareToState) {
		this.shareToState = shareToState;
	}

	public int getShareState() {
		return shareState;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(int EncryptMode) {
		this.encryptMode = EncryptMode;
	}

	public String getDeviceEncryption() {
		return deviceEncryption;
	}

	public void setDeviceEncryption(String DeviceEncryption) {
		this.deviceEncryption = DeviceEncryption;
	}

	public String getCloudEncryption() {
		return cloudEncryption;
	}

	public void setCloudEncryption(String CloudEncryption) {
		this.cloudEncryption = CloudEncryption;
	}

	public boolean isMultiDevice() {
		return isMultiDevice;
	}

	public void setMultiDevice(boolean isMultiDevice) {
		this.isMultiDevice = isMultiDevice;
	}

	public DeviceCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(DeviceCatalog catalog) {
		this.catalog = catalog;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPano() {
		return pano;
	}

	public void setPano(String pano) {
		this.pano = pano;
	}

	public String getSnCode() {
		return snCode;
	}

	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	/**
	 * Returns the live internal list, so a caller's edits change this device's share list.
	 */
	public ArrayList<String> getShareUserIDList() {
		return shareUserIDList;
	}

	public void setShareUserIDList(ArrayList<String> shareUserIDList) {
		// Clears first and then copies the elements. A null argument makes addAll throw after the
		// list is already empty. Passing the list from getShareUserIDList empties it, because the
		// source is cleared before it is read.
		this.shareUserIDList.clear();
		this.shareUserIDList.addAll(shareUserIDList);
	}

	/**
	 * [online offline改变]
	 */
	public String getState() {
		return state;
	}

	/**
	 * [online offline改变]
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSuperID() {
		return superID;
	}

	public void setSuperID(String superID) {
		this.superID = superID;
	}

	public boolean isCanUpgrade() {
		return canUpgrade;
	}

	public void setCanUpgrade(boolean canUpgrade) {
		this.canUpgrade = canUpgrade;
	}

	public boolean isShareFrom() {
		return beShareFrom;
	}

	public void setShareFrom(boolean shareFrom) {
		this.beShareFrom = shareFrom;
	}

	/**
	 * 能力集合
	 */
	public void setAbility(String ability) {
		mAbility = ability;
	}

	/**
	 * 能力集合
	 */
	public String getAbility() {
		return mAbility;
	}

	/**
	 * 是否有对应的能力
	 */
	public boolean hasAbility(String ability) {
		// Plain substring test, not a token match: with mAbility "WLAN,PTZ", asking for "PT"
		// returns true. A null or empty ability string returns false, and a null argument throws
		// once mAbility is non-empty.
		return TextUtils.isEmpty(mAbility) ? false : mAbility.contains(ability);
	}

	/**
	 * Overwrites each field declared here, plus the inherited extandAttributeTable, from the given
	 * device; a null argument throws on the first read.
	 */
	public void copyFrom(DeviceInfo deviceInfo) {
		snCode = deviceInfo.snCode;
		name = deviceInfo.name;
		type = deviceInfo.type;
		mode = deviceInfo.mode;
		catalog = deviceInfo.catalog;
		brand = deviceInfo.brand;
		version = deviceInfo.version;
		newVersion = deviceInfo.newVersion;
		// Refills the existing list instead of taking the source's, so a list already handed out
		// by getShareUserIDList stays this device's list and the two devices don't share one.
		shareUserIDList.clear();
		shareUserIDList.addAll(deviceInfo.shareUserIDList);
		state = deviceInfo.state;
		ip = deviceInfo.ip;
		port = deviceInfo.port;
		superID = deviceInfo.superID;
		canUpgrade = deviceInfo.canUpgrade;
		mAbility = deviceInfo.mAbility;
		beShareFrom = deviceInfo.beShareFrom;
		beShareTo = deviceInfo.beShareTo;
		encryptMode = deviceInfo.encryptMode;
		deviceEncryption = deviceInfo.deviceEncryption;
		cloudEncryption = deviceInfo.cloudEncryption;
		logo = deviceInfo.logo;
		pano = deviceInfo.pano;
		isMultiDevice = deviceInfo.isMultiDevice;
		channelNum = deviceInfo.channelNum;

		shareState = deviceInfo.shareState;
		shareToState = deviceInfo.shareToState;
		alarmGateState = deviceInfo.alarmGateState;

		temperature = deviceInfo.temperature;
		dayWeather = deviceInfo.dayWeather;
		nightWeather = deviceInfo.nightWeather;
		region = deviceInfo.region;

		speechState = deviceInfo.speechState;
		paasFlag= deviceInfo.paasFlag;

		rtspAuthUserName = deviceInfo.rtspAuthUserName;
		rtspAuthPassword = deviceInfo.rtspAuthPassword;
		lastOffLineTime = deviceInfo.lastOffLineTime;

		// When the source has a table, this object keeps or creates its own table and copies
		// entries into it, so the two never share one instance. When the source has none, this
		// object's table is dropped to null.
		if (null != deviceInfo.extandAttributeTable) {
			if (null == extandAttributeTable) {
				extandAttributeTable = new Hashtable<>();
			}

			// Rewrites only when the contents differ, so a table that already matches is left as
			// it is.
			if (!deviceInfo.extandAttributeTable.equals(extandAttributeTable)) {
				extandAttributeTable.clear();
				extandAttributeTable.putAll(deviceInfo.extandAttributeTable);
			}
		} else {
			extandAttributeTable = null;
		}
	}

	@Override
	public Object clone() {
		DeviceInfo deviceInfo = null;
		try {
			// super.clone copies the fields. Only the share list is then replaced, so adding to
			// the clone's list leaves the original's unchanged.
			deviceInfo = (DeviceInfo) super.clone();
			deviceInfo.shareUserIDList = new ArrayList<String>(shareUserIDList);
		} catch (CloneNotSupportedException ex) {
			// DeviceInfo implements Cloneable; if the exception still occurs, it is printed and
			// null is returned.
			ex.printStackTrace();
		}
		return deviceInfo;
	}

	@Override
	public String getUuid() {
		// Combines the serial code with the share state as text: serial "ABC" with shareState 2 is
		// passed as ("ABC", "2"), so the same serial under a different share state gives a
		// different uuid.
		return DeviceInfoConverter.buildUuid(snCode, String.valueOf(shareState));
	}

	/**
	 * Kinds of unlock key.
	 */
	public static enum KeyType {

		password,

		card,

		fingerPrint

	}

	/**
	 * Names of switchable abilities; the constants are grouped, with the later ones under an IHG
	 * marker.
	 */
	public static enum AbilitysSwitch {

		/**
		 * 表示云台联动
		 */
		smartLocate,

		/**
		 * 表示全景联动跟踪
		 */
		smartTrack,

		/**
		 * 表示云台摄像头自动对焦
		 */
		autoZoomFocus,

		/**
		 * 表示支持本地存储
		 */
		localRecord,

		/**
		 * 云台是否循环巡航
		 */
		regularCruise,

		/**
		 * 表示支持移动侦测
		 */
		motionDetect,

		/**
		 * 表示支持人形检测(如果分配到人形检测alarm就不再分配到移动侦测)
		 */
		headerDetect,

		/**
		 * 表示门锁支持悬空报警联动
		 */
		hoveringAlarm,

		/**
		 * 门锁和气感支持 告警联动支持被撬报警/开门报警 联动
		 */
		beOpenedDoor,

		/**
		 * 表示支持支持门磁报警 联动
		 */
		closeCamera,

		/*
		 * *******************IHG****************
		 */

		/**
		 * 移动侦测
		 */
		mobileDetect,

		/**
		 * 白光灯
		 */
		whiteLight,

		/**
		 * 白光灯联动启／停
		 */
		linkageWhiteLight,

		/**
		 * 声光警笛联动启／停
		 */
		linkageSiren,

	}

}
