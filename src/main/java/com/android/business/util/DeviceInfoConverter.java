/*
 * Turns the server's device-list responses into the app's DeviceInfo, ChannelInfo,
 * AlarmPeripheralInfo and FittingInfo entities. It also maps ability strings to bit masks and
 * back, maps model and catalog strings to enums, and builds or splits "$"-joined uuids.
 * toResultGetDeviceList drives the main path: for each device it calls toDeviceInfo,
 * toChannelInfoMap and toAlarmPeripheralMap and stores the results keyed by the device uuid. It
 * then ORs the share masks of channels listed under the same serial number. All methods are static
 * and hold no state; apart from logging, only savePanoramaUrl and clearDevice reach outside state,
 * through ProviderFactory.
 */
package com.android.business.util;

import android.text.TextUtils;

import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoConverter {
    public static final String className = DeviceInfoConverter.class.getSimpleName();

    /**
     * Builds a bit mask with one bit per known ability word found in the string, using plain
     * substring search, so separators and word order do not matter; for example
     * "videoMonitor,alarmMsg" gives 1|4 = 5. The search is case-sensitive, which keeps the longer
     * names apart: "apAlarmMsg" does not contain "alarmMsg", and "seniorConfigure" does not
     * contain "configure". A null string yields 0.
     */
    public static int parseAbilityMask(String ability) {
        int abilityMask = 0;
        if (ability != null) {
            abilityMask |= ability.contains("videoMonitor") ? 1 : 0;
            abilityMask |= ability.contains("configure") ? 2 : 0;
            abilityMask |= ability.contains("alarmMsg") ? 4 : 0;
            abilityMask |= ability.contains("videoRecord") ? 8 : 0;
            abilityMask |= ability.contains("realtime") ? 16 : 0;
            abilityMask |= ability.contains("localVideoRecord") ? 32 : 0;
            abilityMask |= ability.contains("cloudRecordManage") ? 64 : 0;
            abilityMask |= ability.contains("seniorConfigure") ? 128 : 0;
            abilityMask |= ability.contains("apAlarmMsg") ? 256 : 0;
            abilityMask |= ability.contains("apConfigure") ? 512 : 0;
        }
        return abilityMask;
    }

    /**
     * ORs flag into sourceMask only when flag is one of the ten single-bit ability values 1 to
     * 512; for example addFlagBit(4, 3) returns 7. Any other value, such as 3, 0 or 1024, returns
     * sourceMask unchanged.
     */
    public static int addFlagBit(int flag, int sourceMask) {
        switch (flag) {
            case 1:
                sourceMask |= 1;
                break;
            case 2:
                sourceMask |= 2;
                break;
            case 4:
                sourceMask |= 4;
                break;
            case 8:
                sourceMask |= 8;
                break;
            case 16:
                sourceMask |= 16;
                break;
            case 32:
                sourceMask |= 32;
                break;
            case 64:
                sourceMask |= 64;
                break;
            case 128:
                sourceMask |= 128;
                break;
            case 256:
                sourceMask |= 256;
                break;
            case 512:
                sourceMask |= 512;
                break;
        }
        return sourceMask;
    }

    /**
     * Reverse of parseAbilityMask: each set bit from 1 to 512 appends ",name" in ascending bit
     * order, and the leading comma is then cut off. For example, 5 gives ",videoMonitor,alarmMsg"
     * and then "videoMonitor,alarmMsg". Bits above 512 have no name, so a mask holding only such
     * bits, like 1024, yields "", the same as 0.
     */
    public static String abilityToString(int ability) {
        StringBuffer tempabilityString = new StringBuffer("");
        String abilityName;
        if (ability == 0) {
            abilityName = tempabilityString.toString();
        } else {
            if ((ability & 1) != 0) {
                tempabilityString.append(",videoMonitor");
            }
            if ((ability & 2) != 0) {
                tempabilityString.append(",configure");
            }
            if ((ability & 4) != 0) {
                tempabilityString.append(",alarmMsg");
            }
            if ((ability & 8) != 0) {
                tempabilityString.append(",videoRecord");
            }
            if ((ability & 16) != 0) {
                tempabilityString.append(",realtime");
            }
            if ((ability & 32) != 0) {
                tempabilityString.append(",localVideoRecord");
            }
            if ((ability & 64) != 0) {
                tempabilityString.append(",cloudRecordManage");
            }
            if ((ability & 128) != 0) {
                tempabilityString.append(",seniorConfigure");
            }
            if ((ability & 256) != 0) {
                tempabilityString.append(",apAlarmMsg");
            }
            if ((ability & 512) != 0) {
                tempabilityString.append(",apConfigure");
            }

            // The buffer is non-empty only when at least one known bit matched, and then it always
            // starts with a comma, so substring(1) drops exactly that comma.
            if (!TextUtils.isEmpty(tempabilityString)) {
                abilityName = tempabilityString.substring(1);
            } else {
                abilityName = tempabilityString.toString();
            }
        }
        return abilityName;
    }

    /**
     * The first seven catalog names must match exactly, case included, so "ipc" falls through to
     * UNKNOWN. "SAM" and "ED" are compared ignoring case, and "SAM" maps to the same ARC catalog
     * as "ARC". Null, empty or unlisted strings give UNKNOWN.
     */
    public static DeviceInfo.DeviceCatalog toDeviceCatalog(String catalog) {

        DeviceInfo.DeviceCatalog deviceCatalog = DeviceInfo.DeviceCatalog.UNKNOWN;

        if (!TextUtils.isEmpty(catalog)) {

            if ("ARC".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.ARC;
            } else if ("NVR".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.NVR;
            } else if ("DVR".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.DVR;
            } else if ("HCVR".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.HCVR;
            } else if ("IPC".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.IPC;
            } else if ("SD".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.SD;
            } else if ("IHG".equals(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.IHG;
            } else if ("SAM".equalsIgnoreCase(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.ARC;
            } else if ("ED".equalsIgnoreCase(catalog)) {
                deviceCatalog = DeviceInfo.DeviceCatalog.ED;
            }
        }

        return deviceCatalog;
    }

    /**
     * Checks are tried top to bottom and the first match wins, so their order decides the result.
     * Any model containing "IPC" is settled inside the first branch and never reaches the later
     * rules; for example "IPC-TC15" skips "C15-T" and maps to IPC_TC3. Outside that branch, "TC3"
     * and "TK3" substrings come before the endsWith, contains and exact-name rules. Any string
     * that no rule matches gives UNKNOWN.
     */
    public static DeviceInfo.DeviceType toDeviceType(String deviceType) {

        DeviceInfo.DeviceType type = DeviceInfo.DeviceType.UNKNOWN;

        if (deviceType == null || TextUtils.isEmpty(deviceType)) {
            type = DeviceInfo.DeviceType.UNKNOWN;
        } else {
            if (deviceType.contains("IPC")) {
                // "C15-T" is tested before "TC15" and the generic "TC3"/"TK3" checks, so a model
                // holding both fragments maps to IPC_TK3.
                if (deviceType.contains("C15-T")) {
                    type = DeviceInfo.DeviceType.IPC_TK3;
                } else if (deviceType.contains("TC15")) {
                    type = DeviceInfo.DeviceType.IPC_TC3;
                } else if (deviceType.contains("KW12")) {
                    type = DeviceInfo.DeviceType.IPC_KW12W;
                } else if (deviceType.contains("HFW")) {
                    type = DeviceInfo.DeviceType.IPC_HFW;
                } else if (deviceType.contains("HDW")) {
                    type = DeviceInfo.DeviceType.IPC_HDW;
                } else if (deviceType.contains("TC3")) {
                    type = DeviceInfo.DeviceType.IPC_TC3;
                } else if (deviceType.contains("TK3")) {
                    type = DeviceInfo.DeviceType.IPC_TK3;
                } else {
                    type = DeviceInfo.DeviceType.IPC;
                }
            } else if (deviceType.contains("TC3")) {
                type = DeviceInfo.DeviceType.IPC_TC3;
            } else if (deviceType.contains("TK3")) {
                type = DeviceInfo.DeviceType.IPC_TK3;
            } else if (deviceType.endsWith("CK1")) {
                type = DeviceInfo.DeviceType.IPC_KW12W;
            } else if (deviceType.endsWith("CQ1")) {
                type = DeviceInfo.DeviceType.IPC_HFW;
            } else if (deviceType.endsWith("CH1")) {
                type = DeviceInfo.DeviceType.IPC_HDW;
            } else if (deviceType.contains("DVR")) {
                type = DeviceInfo.DeviceType.DVR;
            } else if (deviceType.contains("NVR")) {
                type = DeviceInfo.DeviceType.NVR;
            } else if (deviceType.equals("G1")) {
                type = DeviceInfo.DeviceType.G1;
            } else if (deviceType.equals("G10")) {
                type = DeviceInfo.DeviceType.BOX;
            } else if (deviceType.equals("CE-A-TK1")) {
                type = DeviceInfo.DeviceType.IPC_TK1;
            } else if (deviceType.startsWith("CE-C")) {
                type = DeviceInfo.DeviceType.IPC_TC1;
            } else if (deviceType.endsWith("TP1")) {
                type = DeviceInfo.DeviceType.IPDOME;
            } else if (deviceType.contains("IHG")) {
                type = DeviceInfo.DeviceType.BOX;
            } else if (deviceType.equals("PIR")) {
                type = DeviceInfo.DeviceType.INFRARED_SENSOR;
            } else if (deviceType.equals("IS")) {
                type = DeviceInfo.DeviceType.JACK;
            } else if (deviceType.equals("MV")) {
                type = DeviceInfo.DeviceType.MOVE_SENSOR;
            } else if (deviceType.equals("CameraAlarm")) {
                type = DeviceInfo.DeviceType.CameraAlarm;
            } else if (deviceType.equals("NVR")) {
                type = DeviceInfo.DeviceType.NVR;
            } else if (deviceType.equals("DVR")) {
                type = DeviceInfo.DeviceType.DVR;
            } else if (deviceType.contains("HCVR")) {
                type = DeviceInfo.DeviceType.HCVR;
            } else if ("WP2".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WP2;
            } else if ("WP3".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WP3;
            } else if ("WM1".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WM1;
            } else if ("WD1".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WD1;
            } else if ("WR1".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WR1;
            } else if ("WE1".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WE1;
            } else if (TextUtils.equals("CE-TC5S", deviceType)) {
                type = DeviceInfo.DeviceType.CE_TC5S;
            } else if (TextUtils.equals("K4S", deviceType)
                    || TextUtils.equals("K1", deviceType)
                    || TextUtils.equals("K6", deviceType)) {
                type = DeviceInfo.DeviceType.LOCK;
            } else if (TextUtils.equals("WL1", deviceType)) {
                type = DeviceInfo.DeviceType.WL1;
            } else if (TextUtils.equals("WS1", deviceType)) {
                type = DeviceInfo.DeviceType.WS1;
            } else if (TextUtils.equals("K5", deviceType)) {
                type = DeviceInfo.DeviceType.K5;
            } else if (TextUtils.equals("WT1", deviceType)) {
                type = DeviceInfo.DeviceType.WT1;
            } else if (TextUtils.equals("HY-SAM-1000-E1", deviceType)) {
                type = DeviceInfo.DeviceType.SAM1000;
            } else if (TextUtils.equals("HY-SA-K923-E1", deviceType)) {
                type = DeviceInfo.DeviceType.SAK923;
            } else if (TextUtils.equals("DH-HY-GAS-K9A-E1", deviceType)) {
                type = DeviceInfo.DeviceType.GASK9A;
            } else if (TextUtils.equals("TP7", deviceType)) {
                type = DeviceInfo.DeviceType.TP7;
            } else if ("WM2".equals(deviceType)) {
                type = DeviceInfo.DeviceType.WM2;
            } else if (TextUtils.equals("LC-AD2", deviceType)) {
                type = DeviceInfo.DeviceType.AD2;
            } else {
                type = DeviceInfo.DeviceType.UNKNOWN;
            }
        }
        return type;
    }

    /**
     * Compares the catalog with the ARC enum name ignoring case. A null catalog never equals
     * "ARC", so it counts as not ARC and returns true. The device itself must not be null.
     */
    public static boolean isNotArcDevice(DHDevice device) {
        String catalog = device.getCatalog();
        return !DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(catalog);
    }

    /**
     * Copies the device fields one to one and derives the type from the model string and the
     * catalog from the catalog string. Two owner values and the owner icon go into the extended
     * attributes under the Share enum names, so channel and device lookups use the same keys.
     */
    public static DeviceInfo toDeviceInfo(GetDeviceList.ResponseData.DevicesElement d) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSnCode(d.deviceId);
        deviceInfo.setMode(d.deviceModel);
        deviceInfo.setName(d.name);
        deviceInfo.setCanUpgrade(d.canBeUpgrade);
        deviceInfo.setEncryptMode(d.encryptMode);
        deviceInfo.setAbility(d.ability);
        deviceInfo.setType(toDeviceType(d.deviceModel));
        deviceInfo.setCatalog(toDeviceCatalog(d.deviceCatalog));
        deviceInfo.setBrand(d.brand);
        deviceInfo.setVersion(d.version);

        deviceInfo.setShareFrom(d.beSharedFrom);
        deviceInfo.setShareTo(d.beSharedTo);

        deviceInfo.setLogo(d.logoUrl);
        deviceInfo.setPano(d.panoUrl);

        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserName.name(), d.ownerUsername);
        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserNcikName.name(), d.ownerNickname);
        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserIcon.name(), d.ownerUserIcon);

        // Any channel count above 1 marks a multi-channel device; 0 and 1 both count as single.
        deviceInfo.setMultiDevice(d.channelNum > 1);
        deviceInfo.setChannelNum(d.channelNum);
        deviceInfo.setPaasFlag(d.paasFlag == 1);

        deviceInfo.setRTSPAuthUserName(d.deviceUsername);
        deviceInfo.setRTSPAuthPassword(d.devicePassword);

        deviceInfo.setLastOffLineTime(d.lastOffLineTime);
        // The online flag sets the base state. The status checks after it run last, so status 3
        // ("upgrade") or 5 ("sleep") replace the state whether or not the device is online.
        if (d.online) {
            deviceInfo.setState("online");
        } else {
            deviceInfo.setState("offline");
        }

        if (d.status == 3) {
            deviceInfo.setState("upgrade");
        }

        if (d.status == 5) {
            deviceInfo.setState("sleep");
        }

        // A share state of 1 or 2 is kept only for a device shared from someone else; any other
        // value, and every device that is not shared from someone, is stored as 4.
        if (d.beSharedFrom) {
            if (d.shareState == 1) {
                deviceInfo.setShareState(1);
            } else if (d.shareState == 2) {
                deviceInfo.setShareState(2);
            } else {
                deviceInfo.setShareState(4);
            }
        } else {
            deviceInfo.setShareState(4);
        }

        // Server codes 0, 1 and 2 become Both, Shared and Authoritied. Any other code, or a device
        // that is not shared to anyone, is treated as Owner.
        if (d.beSharedTo) {
            if (d.beShareToState == 0) {
                deviceInfo.setShareToState(DeviceInfo.ShareToState.Both);
            } else if (d.beShareToState == 1) {
                deviceInfo.setShareToState(DeviceInfo.ShareToState.Shared);
            } else if (d.beShareToState == 2) {
                deviceInfo.setShareToState(DeviceInfo.ShareToState.Authoritied);
            } else {
                deviceInfo.setShareToState(DeviceInfo.ShareToState.Owner);
            }
        } else {
            deviceInfo.setShareToState(DeviceInfo.ShareToState.Owner);
        }

        return deviceInfo;
    }

    /**
     * Builds one ChannelInfo per channel element, keyed by channel id in a LinkedHashMap so
     * iteration keeps the server's order. A repeated channel id replaces the earlier entry but
     * keeps its original position. A null channel list gives an empty map.
     */
    public static Map<Integer, ChannelInfo> toChannelInfoMap(GetDeviceList.ResponseData.DevicesElement d) {
        Map<Integer, ChannelInfo> chnMap = new LinkedHashMap<Integer, ChannelInfo>();
        if (d.channels != null) {
            for (GetDeviceList.ResponseData.DevicesElement.ChannelsElement c : d.channels) {
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setCameraClose(c.isCloseCamera);
                channelInfo.setDeviceSnCode(d.deviceId);
                channelInfo.setIndex(c.channelId);
                channelInfo.setName(c.channelName);
                channelInfo.setBackgroudImgURL(c.channelPicUrl);
                channelInfo.setRemindStatus(c.remindStatus == 1
                        ? ChannelInfo.RemindStatus.On
                        : ChannelInfo.RemindStatus.Off);

                channelInfo.setShare(d.beSharedFrom);
                channelInfo.setShareTo(c.channelBeSharedTo);

                // The channel's function string is stored as an int mask from parseAbilityMask.
                // toResultGetDeviceList later reads it back with an int cast and ORs it across
                // devices that share a serial.
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name(), parseAbilityMask(c.functions));
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserName.name(), d.ownerUsername);
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserNcikName.name(), d.ownerNickname);
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserIcon.name(), d.ownerUserIcon);
                // shareTime is converted from seconds to milliseconds. The multiply is done in
                // long: 1,600,000,000 × 1000 would overflow an int.
                long time = c.shareTime * 1000L ;
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareTime.name(), time);

                channelInfo.setLastOffLineTime(c.lastOffLineTime);
                // 云状态
                switch (c.csStatus) {
                    case -1:
                        channelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.NoneOpen);
                        break;

                    case 0:
                        channelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.Fail);
                        break;

                    case 1:
                        channelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.Useing);
                        break;

                    case 2:
                        channelInfo.setCloudStorageState(ChannelInfo.CloudStorageState.Stop);
                        break;
                    default:
                        break;
                }

                // 云类型
                switch (c.csType) {
                    case -1:
                        channelInfo.setCloudStorageType(ChannelInfo.CloudStorageType.NoneOpen);
                        break;
                    case 0:
                        channelInfo.setCloudStorageType(ChannelInfo.CloudStorageType.Default);
                        break;

                    case 1:
                        channelInfo.setCloudStorageType(ChannelInfo.CloudStorageType.Charge);
                        break;
                    default:
                        break;
                }

                // sdcard
                switch (c.sdcardState) {
                    case 0:
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Exception);
                        break;
                    case 1:
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Nor);
                        break;
                    case 2:
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Nocard);
                        break;
                    case 3:
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Initing);
                        break;
                    default:
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Exception);
                        break;
                }

                // The expiry string is read with a compact pattern whose date and time parts are
                // joined by a literal 'T' and end with a literal 'Z'.
                channelInfo.setCloudStorageExpire(DateUtils.parseTime(c.csExpireTime, "yyyyMMdd'T'HHmmss'Z'"));

                // A channel is a PTZ camera when either its own ability string or the device's
                // ability string contains the PTZ name. The channel string is null-checked but
                // d.ability is read directly, so a device with channels needs a non-null ability
                // string.
                if ((c.channelAbility != null && c.channelAbility.contains(DHDevice.ChannelAbility.PTZ.name())) || d.ability.contains(DHDevice.ChannelAbility.PTZ.name())) {
                    channelInfo.setType(ChannelInfo.ChannelType.PtzCamera);
                } else {
                    channelInfo.setType(ChannelInfo.ChannelType.Camera);
                }

                // Encryption uses the same either-level test as PTZ, stored as 1 or 0.
                if ((c.channelAbility != null && c.channelAbility.contains(DHDevice.ChannelAbility.HSEncrypt.name())) || d.ability.contains(DHDevice.ChannelAbility.HSEncrypt.name())) {
                    channelInfo.setEncrypt(1);
                } else {
                    channelInfo.setEncrypt(0);
                }
                channelInfo.setAbility(c.channelAbility);
                if (c.channelOnline) {
                    channelInfo.setState(ChannelInfo.ChannelState.Online);
                } else {
                    channelInfo.setState(ChannelInfo.ChannelState.Offline);
                }
                channelInfo.setPublicExpire(c.publicExpire);
                channelInfo.setToken(c.publicToken);
                channelInfo.setPaasflag(d.paasFlag == 1);
                // Share state is taken from the device-level fields, so every channel of one
                // device gets the same value by the same 1/2/4 rule as toDeviceInfo.
                if (d.beSharedFrom) {
                    if (d.shareState == 1) {
                        channelInfo.setShareState(1);
                    } else if (d.shareState == 2) {
                        channelInfo.setShareState(2);
                    } else {
                        channelInfo.setShareState(4);
                    }
                } else {
                    channelInfo.setShareState(4);
                }

                // Share-to state, unlike share state, uses the channel's own flag and code, so
                // channels of one device can differ.
                if (c.channelBeSharedTo) {
                    if (c.channelBeShareToState == 0) {
                        channelInfo.setShareToState(DeviceInfo.ShareToState.Both);
                    } else if (c.channelBeShareToState == 1) {
                        channelInfo.setShareToState(DeviceInfo.ShareToState.Shared);
                    } else if (c.channelBeShareToState == 2) {
                        channelInfo.setShareToState(DeviceInfo.ShareToState.Authoritied);
                    } else {
                        channelInfo.setShareToState(DeviceInfo.ShareToState.Owner);
                    }
                } else {
                    channelInfo.setShareToState(DeviceInfo.ShareToState.Owner);
                }

                chnMap.put(channelInfo.getIndex(), channelInfo);
            }
        }
        return chnMap;
    }

    /**
     * Builds one AlarmPeripheralInfo per peripheral element, keyed by apId in server order; a
     * repeated apId overwrites the earlier entry. deviceUUID is supplied by the caller rather than
     * read from the element. A null list gives an empty map.
     */
    public static Map<String, AlarmPeripheralInfo> toAlarmPeripheralMap(String deviceUUID, GetDeviceList.ResponseData.DevicesElement d) {
        Map<String, AlarmPeripheralInfo> apMap = new LinkedHashMap<String, AlarmPeripheralInfo>();
        if (d.aplist != null) {
            for (GetDeviceList.ResponseData.DevicesElement.AplistElement c : d.aplist) {
                AlarmPeripheralInfo alarmPeripheralInfo = new AlarmPeripheralInfo();
                alarmPeripheralInfo.setDeviceUUID(deviceUUID);
                alarmPeripheralInfo.setDeviceSnCode(d.deviceId);

                // An enable code of 1 means on and a status code of 1 means online; every other
                // code maps to off or offline.
                alarmPeripheralInfo.setApEnable(c.apEnable == 1 ? AlarmPeripheralInfo.AlarmPeripheralEnable.on : AlarmPeripheralInfo.AlarmPeripheralEnable.off);
                alarmPeripheralInfo.setApId(c.apId);
                alarmPeripheralInfo.setApModel(c.apModel);
                // The peripheral's device type comes from its model string through toDeviceType,
                // so models like "PIR" or "MV" land on their sensor types.
                alarmPeripheralInfo.setDeviceType(toDeviceType(c.apModel));
                alarmPeripheralInfo.setApName(c.apName);
                alarmPeripheralInfo.setApStatus(c.apStatus == 1 ? AlarmPeripheralInfo.AlarmPeripheralStatus.online : AlarmPeripheralInfo.AlarmPeripheralStatus.offline);
                // An ioType of 0 sets the flag to true; any other value sets it to false.
                alarmPeripheralInfo.setmIoType(c.ioType == 0 ? true : false);
                alarmPeripheralInfo.setApType(c.apType);
                alarmPeripheralInfo.setApVersion(c.apVersion);
                alarmPeripheralInfo.setCanBeUpgrade(c.canBeUpgrade);

                // upgradeInfo is read without a null check, so each peripheral element must carry
                // one.
                alarmPeripheralInfo.setDescription(c.upgradeInfo.description);
                alarmPeripheralInfo.setPackageUrl(c.upgradeInfo.packageUrl);
                alarmPeripheralInfo.setNewVersion(c.upgradeInfo.version);
                alarmPeripheralInfo.setAbility(c.apCapacity);

                apMap.put(alarmPeripheralInfo.getApId(), alarmPeripheralInfo);
            }
        }
        return apMap;
    }

    /**
     * Converts each zigbee element into a FittingInfo in list order. The list and each element's
     * status must not be null, since both are used directly.
     */
    public static List<FittingInfo> toFittingInfoList(List<GetZBDeviceList.ResponseData.ZbDevicesElement> d) {
        List<FittingInfo> fittingInfoList = new ArrayList<FittingInfo>();
        FittingInfo fittingInfo;
        for (GetZBDeviceList.ResponseData.ZbDevicesElement temp : d) {
            fittingInfo = new FittingInfo();
            fittingInfo.setName(temp.name);
            fittingInfo.setDeviceId(temp.deviceId);
            fittingInfo.setChannelId(temp.channelId);
            fittingInfo.setId(temp.zbDeviceId);
            fittingInfo.setLineState(temp.isOnline ? "online" : "offline");
            // Only the exact lower-case "on" gives State.on; any other status string, including
            // "ON", gives off.
            fittingInfo.setState(temp.status.equals("on") ? FittingInfo.State.on : FittingInfo.State.off);
            fittingInfo.setType(toDeviceType(temp.type));
            fittingInfo.setModel(temp.model);
            fittingInfoList.add(fittingInfo);
        }
        return fittingInfoList;
    }

    /**
     * A new SimpleDateFormat is created on each call, so no formatter instance is shared between
     * callers. It uses the default locale and time zone. A string that does not parse returns null
     * because the ParseException is caught. A null string is not caught: parse throws
     * NullPointerException for it.
     */
    public static Date parseDate(String str, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            return dateFormat.parse(str);
        } catch (ParseException e) {
        }
        return null;
    }

    /**
     * Tries the longest pattern first. SimpleDateFormat.parse only needs a matching prefix, so
     * "HH:mm" tried first on "12:30:45" would succeed and drop the seconds. With this order,
     * "12:30:45" fails the full pattern at the '-' and parses with seconds. "12:30" fails both
     * longer patterns and parses with "HH:mm". Time-only results keep the formatter's default date
     * fields. null is returned if all three patterns fail.
     */
    public static Date parseTimeString(String str) {
        Date date = parseDate(str, "yyyy-MM-dd HH:mm:ss");
        if (null == date) {
            date = parseDate(str, "HH:mm:ss");
        }

        if (null == date) {
            date = parseDate(str, "HH:mm");
        }
        return date;
    }

    /**
     * Joins serial and key with '$', for example "SN" and "k" give "SN$k"; extractSnCode splits
     * this form again.
     */
    public static String buildUuid(String snCode, String uuidKey) {
        String temp = snCode + "$" + uuidKey;
        Logger2.log("TAG", "uuid : " + temp);
        return temp;
    }

    /**
     * Returns the text before the first '$', so "SN$2$x" gives "SN". A null or empty uuid, or one
     * with no '$', gives "".
     */
    public static String extractSnCode(String uuid) {
        String snCode = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            snCode = uuid.substring(0, uuid.indexOf('$'));
            Logger2.log("TAG", "snCode : " + snCode);
        }
        return snCode;
    }

    /**
     * The serial number of a device given by uuid ("SN$...") or by serial number.
     */
    public static String convertDeviceId(String id) {
        // Ids without '$' are returned as they are, and null is passed through.
        return id != null && id.contains("$") ? extractSnCode(id) : id;
    }

    /**
     * split takes a regex, so '$' is escaped to match a literal dollar sign. Only the first two
     * parts are kept: "A$B$C" becomes "A$B". split drops trailing empty parts, so "A$" yields one
     * part and returns "". A leading '$' keeps an empty first part, so "$B" stays "$B".
     */
    public static String normalizeUuid(String uuid) {
        String temp = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String[] uuiArray = uuid.split("\\$");
            if (uuiArray != null && uuiArray.length >= 2) {
                temp = buildUuid(uuiArray[0], uuiArray[1]);
                Logger2.log("TAG", "uuid : " + temp);
            }
        }
        return temp;
    }

    /**
     * deviceUUID already contains a '$', so the result has at least three segments; extractSnCode
     * on it still returns the serial.
     */
    public static String buildUuidPair(String deviceUUID, String apId) {
        String temp = deviceUUID + "$" + apId;
        Logger2.log("TAG", "uuid : " + temp);
        return temp;
    }

    /**
     * The index is placed before indexString even though the parameters come in the other order:
     * ("SN", "x", 2) gives "SN$2$x".
     */
    public static String buildIndexedUuid(String snCode, String indexString, int index) {
        String temp = snCode + "$" + index + "$" + indexString;
        Logger2.log("TAG", "uuid : " + temp);
        return temp;
    }

    public static String buildIndexedUuidPair(String deviceUUID, String indexString, int index) {
        String temp = deviceUUID + "$" + index + "$" + indexString;
        Logger2.log("TAG", "uuid : " + temp);
        return temp;
    }

    /**
     * The three maps are attached to the result before the loop, so filling them through the
     * result fields fills the returned object. Devices are keyed by uuid in response order, and a
     * repeated uuid overwrites the earlier device, channel map and peripheral map.
     * response.data.devices must not be null.
     */
    public static ResultGetDeviceList toResultGetDeviceList(GetDeviceList.Response response) {
        ResultGetDeviceList resultGetDeviceList = new ResultGetDeviceList();// 最终返回结果

        LinkedHashMap<String, DeviceInfo> devList = new LinkedHashMap<>();
        HashMap<String, Map<Integer, ChannelInfo>> chnList = new HashMap<>();
        HashMap<String, Map<String, AlarmPeripheralInfo>> apList = new HashMap<>();
        resultGetDeviceList.chnlList = chnList;
        resultGetDeviceList.devList = devList;
        resultGetDeviceList.apList = apList;

        for (GetDeviceList.ResponseData.DevicesElement temp : response.data.devices) {
            DeviceInfo tempDevice = toDeviceInfo(temp);
            resultGetDeviceList.devList.put(tempDevice.getUuid(), tempDevice);
            Map<Integer, ChannelInfo> tempChnMap = toChannelInfoMap(temp);

            // Merge share functions of channels already listed under the same serial number
            String snCode = extractSnCode(tempDevice.getUuid());
            // Runs before the current device's map is stored, so a device is never merged with
            // itself, only with earlier devices whose uuid starts with the same serial and '$'.
            for (Map.Entry<String, Map<Integer, ChannelInfo>> entry : resultGetDeviceList.chnlList.entrySet()) {
                if (entry.getKey().startsWith(snCode + "$")) {

                    Map<Integer, ChannelInfo> ccMap = entry.getValue();
                    for (Map.Entry<Integer, ChannelInfo> oldE : ccMap.entrySet()) {
                        ChannelInfo oldCi = oldE.getValue();

                        Integer oldIntObj = oldE.getKey();
                        // Only channel indexes present in both maps are merged; the others keep
                        // their own masks.
                        if (tempChnMap.containsKey(oldIntObj)) {
                            ChannelInfo newCi = tempChnMap.get(oldIntObj);
                            if (newCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name()) != null
                                    && oldCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name()) != null) {
                                // Both sides receive the OR of the two masks, so earlier and
                                // current entries end up equal; for example old 5 and new 8 both
                                // become 13. The int casts need the attribute values to be the int
                                // masks written in toChannelInfoMap. If either mask is missing,
                                // the pair is left as it is.
                                oldCi.setExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name(), ((int) newCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name())) | ((int) oldCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name())));

                                newCi.setExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name(), ((int) oldCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name())) | ((int) newCi.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name())));
                            }
                        }
                    }

                }
            }
            resultGetDeviceList.chnlList.put(tempDevice.getUuid(), tempChnMap);
            Map<String, AlarmPeripheralInfo> tempApList = toAlarmPeripheralMap(tempDevice.getUuid(), temp);
            resultGetDeviceList.apList.put(tempDevice.getUuid(), tempApList);

        }
        return resultGetDeviceList;
    }

    /**
     * Builds a per-user key by appending the user id to "PANORAMA_URL", for example user 42 gives
     * "PANORAMA_URL42". It then calls removeFromList, which removes url from the list stored under
     * that key.
     */
    public static void savePanoramaUrl(String url) {
        String keyPre = "PANORAMA_URL";
        String userId = String.valueOf(ProviderFactory.getUserProvider().getUserId());
        String key = keyPre + userId;
        PreferenceHelper.removeFromList(ProviderFactory.getAPPProvider().getAppContext(), key, url);
    }

    /**
     * A null device gives false instead of being passed on; otherwise the answer comes from the
     * device's own hasAbility.
     */
    public static boolean hasAbility(DeviceInfo mDevice, String ability) {
        boolean hasAbility = false;
        if (mDevice != null) {
            hasAbility = mDevice.hasAbility(ability);
        }
        return hasAbility;
    }

    /**
     * Drops what the device cache holds of a device.
     */
    public static void clearDevice(String deviceId) {
        com.mm.android.unifiedapimodule.ProviderFactory.getDeviceCacheManager().clearDevice(deviceId);
    }
}
