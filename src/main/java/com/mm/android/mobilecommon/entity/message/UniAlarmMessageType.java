package com.mm.android.mobilecommon.entity.message;

public enum UniAlarmMessageType {
    // 告警
    alarmLocal,                 // 本地告警
    /**
     * Declaration order fixes ordinal() and values() order. Inserting a constant anywhere but the
     * end shifts every later ordinal.
     */
    alarmPIR,                   // PIR告警
    videoMotion,                // 视频移动侦测
    sensorAbnormal,             // 传感器异常
    human,                      //有人告警
    lowPower,                   //低功耗
    moveAlarm,                  //移动检测告警
    noMoveAlarm,                //长期无移动告警
    noZigbeeAir,                //长时间无网络告警
    remoteControl,              //遥控告警
    crossLineDetection,         //警戒线告警
    videoBlind,                 //视频遮档
    callBellEvent,              //门铃触发告警
    callEvent,                  //门铃呼叫告警
    callNoAnswered,             //门铃未接听告警
    callBellEventOnlyNotify,    // 新门铃触发告警

    electricity,                // 电池电量告警
    netArp,                     // 网线断网
    netAbort,                   // 断网告警
    netMonitorAbort,
    // 告警结束
    videoCall,                  // 视频通话
    notOpenedDoor,
    engineOpenedDoor,
    hoveringAlarm,
    hijackAlarm,
    /**
     * alkElec and litElec share a description but are distinct constants.
     */
    alkElec,                    // 电量低
    litElec,                    // 电量低
    fullOfElec,                 // 电量充满提示
    ePFailure,                  // 充放电失败提示
    ePEstored,                  // 储能完成提示
    mobileDetect,               // 移动检测到运动目标
    electricAbnormal,           // 电量异常
    batteryAbnormal,            // 电池异常
    wirelessSignal,             // 无线信号弱
    fireAlarm,                  // 火警
    magnetomerAlarm,            // 门磁

    objectMoved,                // 移动侦测
    urgencyAlarm,               // 遥控器紧急告警
    wireLessDevLowPower,        // 电量低告警

    /**
     * These three constants share one description but are distinct values.
     */
    openDoorAbnormal,           // 非法入侵
    beOpenedDoor,               // 非法入侵
    pressTheDoor,               // 非法入侵

    smokeAlarm,                 // 烟雾告警
    waterAlarm,                  // 水浸告警
    faultAlarm,                 // 故障告警
    checkAlarm,                 // 检修告警
    soundLightAlarm,            //声光告警

    // 远程升级
    UpgradeSuccess,
    UpgradeDownloadFail,
    UpgradePackageError,
    UpgradeInternalError,

    // 未知告警
    unknownAlarm,

    // 上下线
    online, offline, sleep, onlineNotify, offlineNotify,

    // 云存储策略到期
    cloudStorageStrategyExpire,
    // 系统消息
    systemMessage,

    // 安防zigbee
    findNewBoxZb,
    boxZbOnline,
    boxZbOffline,
    boxZbGwChange,
    boxZbAdd,
    boxZbEgAlarm,

    friendAddRequest,
    friendAddResult,
    userPasswordModified,
    bindDevice,
    unbindDevice,
    phoneAlarmTimeStrategyExpire,
    phoneAlarmNumStrategyExpire,
    apShareAdd,
    deviceShare,
    deviceAuthorize,
    shareStrategyDueExpire,
    shareStrategyAlreadyExpire,
    shareStrategyNumLessDueClear,
    shareStrategyExpireAlreadyClear,
    transferDeviceNotifyFriend,
    transferDeviceSucccess,
    message,                    // 通用消息

    applyUnbindDevice,

    // 消息推送限制
    userPushLimit,

    // 设备host盘告警
    storageEmpty, storageNormal, storageReboot, storageAbnormal,
    storageRecovering, recoverStart, storageRecoverFail, storageRecoverOk,
    /**
     * upgradeSuccess here and UpgradeSuccess above differ only in case. They are separate
     * constants, and valueOf is case-sensitive.
     */
    upgradeStart, upgradeRestart, upgradeFail, upgradeSuccess, // 设备host盘升级告警类型
    accessUpgradeStart, accessUpgradeRestart, accessUpgradeFail, accessUpgradeSuccess, // 设备接入相机升级告警类型
    // 配件ap升级告警类型
    apUpgradeSuccess,
    apUpgradeFail,

    //配件ap告警类型
    closeCamera, openCamera, battery, adapter, batteryAdapter,

    // smart 设备类告警类型
    whiteLightOn, whiteLightOff,
    sirenOn, sirenOff,
    searchLightOff, searchLightOn,
    highTemAbnormal, lowTemAbnormal,
    highHumAbnormal, lowHumAbnormal,
    pm25Abnormal,
    vocAbnormal,

    // smart 设备ai告警类型
    aiFaceDetect,  // 人脸检测
    aiAFaceCompa,    // 陌生人脸比对
    aiSFaceCompa,    // 熟悉人脸比对
    aiHuman,         // 人体检测
    aiVehDetect,     // 车辆检测
    aiNonVehDetect,  // 非机动车检测

    // smart 设备ai规则越界告警类型
    aiPerLine,       // 人员穿线越界
    aiVehLine,       // 机动车穿线越界
    aiNonVehLine,    // 非机动车穿线越界
    aiUnknownLine,

    // smart 设备ai规则入侵告警类型
    aiPerArea,       // 人员入侵
    aiVehArea,       // 机动车入侵
    aiNonVehArea,    // 非机动车入侵
    aiUnknownArea,

    gasAlarm, // 燃气传感器
    smdHumanAndVehicle, //外置智能运动检测人体车辆检测

    sosAlarm, // sos告警
    sosStopAlarm, // sos告警关闭

    /**
     * Home, Away and Disarm are capitalised, unlike most constants. valueOf needs the exact case.
     */
    Home, // 布防
    Away,
    Disarm, // 撤防

    opendoormagnetic, // 门磁开
    closedoormagnetic, // 门磁关

    smdHuman,//外置智能运动检测人体
    smdVehicle,// 外置智能运动检测车辆

    cloudStorageStrategyFriendGive,
    cloudStorageStrategyOMSUserGive,
    cloudStorageStrategyOMSDevGive,

    /**
     * Appending new constants after this one keeps every existing ordinal unchanged.
     */
    abAlarmSound
}
