package com.android.business.entity;

/**
 * Renaming a constant changes its name() and what valueOf accepts, so keep UnKnow spelled as is.
 */
public enum AlarmMessageType {
	PIR,// 人体传感器
	DI,// 门磁告警
	UnKnow,//未知类型
	LV,//长时间告警
	ZBPIR,//无线人体传感器
	MV,// 侦测告警
	UnMV// 去侦测告警
}
