/*
 * Static converters that copy entities field by field between the business layer and the mobile
 * common layer, mapping enum constants onto the target's constants. Most run from business types
 * to common types; convertKeyInfo runs the other way, from ApKeyInfo to the business KeyInfo. The
 * list methods build a new ArrayList and call the matching single-item converter for each element,
 * so size and order are kept. The class holds no state.
 */
package com.mm.android.lcbridgemodule.converter;

import com.android.business.doorkey.KeyInfo;
import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.Cruise;
import com.android.business.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EntityConverter {

    /**
     * Returns null for a null input. Each of the four enum fields falls back to a default when the
     * source value is null: NoneOpen, Nocard, "offline" and Owner. The channel state becomes a
     * lowercase string rather than an enum.
     */
    public static UniChannelInfo convertChannelInfo(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return null;
        }

        UniChannelInfo uniChannelInfo = new UniChannelInfo();

        ChannelInfo.CloudStorageState cloudStorageState = channelInfo.getCloudStorageState();
        if (cloudStorageState == null) {
            uniChannelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.NoneOpen);
        } else {
            // Each listed source constant maps to the target constant of the same name; the switch
            // has no default branch, so a constant not listed here sets nothing.
            switch (cloudStorageState) {
                case Fail:
                    uniChannelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.Fail);
                    break;
                case Stop:
                    uniChannelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.Stop);
                    break;
                case Useing:
                    uniChannelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.Useing);
                    break;
                case NoneOpen:
                    uniChannelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.NoneOpen);
                    break;
            }
        }

        ChannelInfo.SdcardStatus sdcardStatus = channelInfo.getSdcardStatus();
        if (sdcardStatus == null) {
            uniChannelInfo.setSdcardStatus(UniChannelInfo.SdcardStatus.Nocard);
        } else {
            switch (sdcardStatus) {
                case Nor:
                    uniChannelInfo.setSdcardStatus(UniChannelInfo.SdcardStatus.Nor);
                    break;
                case Nocard:
                    uniChannelInfo.setSdcardStatus(UniChannelInfo.SdcardStatus.Nocard);
                    break;
                case Initing:
                    uniChannelInfo.setSdcardStatus(UniChannelInfo.SdcardStatus.Initing);
                    break;
                case Exception:
                    uniChannelInfo.setSdcardStatus(UniChannelInfo.SdcardStatus.Exception);
                    break;
            }
        }

        ChannelInfo.ChannelState state = channelInfo.getState();
        if (state == null) {
            uniChannelInfo.setState("offline");
        } else {
            // Example: Upgrade becomes "upgrade", and a null state gives "offline", the same as
            // Offline.
            switch (state) {
                case Online:
                    uniChannelInfo.setState("online");
                    break;
                case Upgrade:
                    uniChannelInfo.setState("upgrade");
                    break;
                case Offline:
                    uniChannelInfo.setState("offline");
                    break;
            }
        }

        DeviceInfo.ShareToState shareToState = channelInfo.getShareToState();
        if (shareToState == null) {
            uniChannelInfo.setShareToState(UniChannelInfo.ShareToState.Owner);
        } else {
            switch (shareToState) {
                // Both is mapped to Authoritied, so after conversion Both and Authoritied cannot
                // be told apart.
                case Both:
                    uniChannelInfo.setShareToState(UniChannelInfo.ShareToState.Authoritied);
                    break;
                case Owner:
                    uniChannelInfo.setShareToState(UniChannelInfo.ShareToState.Owner);
                    break;
                case Shared:
                    uniChannelInfo.setShareToState(UniChannelInfo.ShareToState.Shared);
                    break;
                case Authoritied:
                    uniChannelInfo.setShareToState(UniChannelInfo.ShareToState.Authoritied);
                    break;
            }
        }

        // The remaining fields pass through their getters and setters without change.
        uniChannelInfo.setShareState(channelInfo.getShareState());
        uniChannelInfo.setIndex(channelInfo.getIndex());
        uniChannelInfo.setName(channelInfo.getName());
        uniChannelInfo.setBackgroudImgURL(channelInfo.getBackgroudImgURL());
        uniChannelInfo.setDeviceSnCode(channelInfo.getDeviceSnCode());
        uniChannelInfo.setEncrypt(channelInfo.getEncrypt());
        uniChannelInfo.setShare(channelInfo.isShare());
        uniChannelInfo.setUuid(channelInfo.getUuid());
        uniChannelInfo.setDeviceUuid(channelInfo.getDeviceUuid());
        uniChannelInfo.setCameraClose(channelInfo.getCameraClose());
        uniChannelInfo.setAbility(channelInfo.getAbility());

        // Entries are copied into the target's own table, so the result does not share the source
        // Hashtable instance. A null source table leaves the target table empty. A new target has
        // no table until its first value is set.
        uniChannelInfo.setExtandAttributeValue("", null);
        Hashtable extandAttributeTable = uniChannelInfo.getExtandAttributeTable();
        if (channelInfo.getExtandAttributeTable() != null) {
            Hashtable<String, Object> tempInfo = channelInfo.getExtandAttributeTable();
            // Equal contents skip the copy. Otherwise the target is cleared before putAll, so it
            // ends up with exactly the source's entries and nothing left from before.
            if (!tempInfo.equals(extandAttributeTable)) {
                extandAttributeTable.clear();
                extandAttributeTable.putAll(tempInfo);
            }
        } else {
            extandAttributeTable.clear();
        }
        return uniChannelInfo;
    }

    /**
     * Returns null for a null input; otherwise copies the six weather fields one to one.
     */
    public static WeatherInfo convertWeatherInfo(com.android.business.entity.WeatherInfo localWeather) {
        if (localWeather == null) {
            return null;
        }

        WeatherInfo weather = new WeatherInfo();
        weather.setDate(localWeather.getDate());
        weather.setDayAirTemperature(localWeather.getDayAirTemperature());
        weather.setDayWeather(localWeather.getDayWeather());
        weather.setNightAirTemperature(localWeather.getNightAirTemperature());
        weather.setNightWeather(localWeather.getNightWeather());
        weather.setTemperature(localWeather.getTemperature());

        return weather;
    }

    /**
     * Builds the cover image path by plain concatenation with no separator added, so any trailing
     * separator must come from the cache dir string. Example: filePath "cam1" and mediaType 2 give
     * the cover cache dir followed by "cam1_2.jpg".
     */
    public static String buildSnapPath(String filePath, int mediaType) {
        return MediaDataManager.getCoverCacheDir() + filePath + "_" + mediaType + ".jpg";
    }


    /**
     * Passes period, begin time and end time to the TimeSlice constructor in that order; cruise
     * must be non-null.
     */
    public static TimeSlice toTimeSlice(Cruise cruise) {
        return new TimeSlice(cruise.getPeriod(), cruise.getBeginTime(),
                cruise.getEndTime());
    }

    /**
     * cruises must be non-null. An empty list gives an empty list, and a null element makes
     * toTimeSlice fail.
     */
    public static List<TimeSlice> toTimeSlices(List<Cruise> cruises) {
        List<TimeSlice> timeSlices = new ArrayList<>();
        for (Cruise cruise : cruises) {
            timeSlices.add(toTimeSlice(cruise));
        }
        return timeSlices;
    }

    /**
     * cruiseConfig must be non-null. Its cruise list goes through toTimeSlices, so that list must
     * be non-null too.
     */
    public static CruiseConfig convertCruiseConfig(com.android.business.entity.CruiseConfig cruiseConfig) {
        CruiseConfig uniConfig = new CruiseConfig();
        uniConfig.setStayTime(cruiseConfig.getStayTime());
        uniConfig.setCruiseEnable(cruiseConfig.isCruiseEable());
        uniConfig.setCruiseName(cruiseConfig.getCruiseName());
        uniConfig.setCruisePath(cruiseConfig.getCruisePath());
        uniConfig.setCruises(toTimeSlices(cruiseConfig.getCruises()));
        uniConfig.setMode(cruiseConfig.getMode());
        uniConfig.setCurrentCollectionName(cruiseConfig.getCurrentCollectionName());
        return uniConfig;
    }

    /**
     * There is no null check on the list, unlike the unlock and snap list converters; each element
     * goes through convertCruiseConfig.
     */
    public static List<CruiseConfig> convertCruiseConfigs(List<com.android.business.entity.CruiseConfig> cruiseConfigs) {
        List<CruiseConfig> uniConfigs = new ArrayList<>();
        for (com.android.business.entity.CruiseConfig config : cruiseConfigs) {
            uniConfigs.add(convertCruiseConfig(config));
        }
        return uniConfigs;
    }

    /**
     * Returns null for a null input. The type is set only for card, fingerPrint and password; any
     * other type, including null, calls no setType, so the KeyInfo keeps the type it was
     * constructed with.
     */
    public static KeyInfo convertKeyInfo(ApKeyInfo keyInfo) {
        if (keyInfo == null) {
            return null;
        }

        KeyInfo ki = new KeyInfo();
        ki.setKeyId(keyInfo.getKeyId());
        ki.setName(keyInfo.getName());
        if (keyInfo.getType() == DHDevice.KeyType.card) {
            ki.setType(DeviceInfo.KeyType.card);
        } else if (keyInfo.getType() == DHDevice.KeyType.fingerPrint) {
            ki.setType(DeviceInfo.KeyType.fingerPrint);
        } else if (keyInfo.getType() == DHDevice.KeyType.password) {
            ki.setType(DeviceInfo.KeyType.password);
        }

        return ki;
    }

    public static ApUnlockRecordInfo convertUnlockRecordInfo(UnlockRecordInfo unlockRecordInfo) {
        if (unlockRecordInfo == null) {
            return null;
        }
        ApUnlockRecordInfo ui = new ApUnlockRecordInfo();
        ui.setKeyId(unlockRecordInfo.getKeyId());
        // Uses the same three-way type mapping as convertKeyInfo, but from DeviceInfo.KeyType to
        // DHDevice.KeyType; an unmatched type calls no setType.
        if (unlockRecordInfo.getType() == DeviceInfo.KeyType.card) {
            ui.setType(DHDevice.KeyType.card);
        } else if (unlockRecordInfo.getType() == DeviceInfo.KeyType.fingerPrint) {
            ui.setType(DHDevice.KeyType.fingerPrint);
        } else if (unlockRecordInfo.getType() == DeviceInfo.KeyType.password) {
            ui.setType(DHDevice.KeyType.password);
        }
        ui.setName(unlockRecordInfo.getName());
        ui.setNumber(unlockRecordInfo.getNumber());
        ui.setResult(unlockRecordInfo.isResult());
        ui.setUnlockRecordId(unlockRecordInfo.getUnlockRecordId());
        ui.setUnlockTime(unlockRecordInfo.getUnlockTime());
        return ui;
    }

    public static List<ApUnlockRecordInfo> convertUnlockRecordInfos(List<UnlockRecordInfo> unlockRecordInfos) {
        // A null list gives null, not an empty list. A null element becomes a null entry, because
        // convertUnlockRecordInfo returns null for it.
        if (unlockRecordInfos == null) {
            return null;
        }
        List<ApUnlockRecordInfo> unlockRecordInfos1 = new ArrayList<>();
        for (UnlockRecordInfo ui : unlockRecordInfos) {
            unlockRecordInfos1.add(convertUnlockRecordInfo(ui));
        }
        return unlockRecordInfos1;
    }

    public static ApSnapKeyInfo convertSnapKeyInfo(SnapKeyInfo skInfo) {
        if (skInfo == null) {
            return null;
        }
        ApSnapKeyInfo si = new ApSnapKeyInfo();
        si.setKeyId(skInfo.getKeyId());
        // Only Expired, Unused and Used are mapped. Any other or null status calls no setStatus,
        // while the remaining fields are still copied.
        if (skInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired) {
            si.setStatus(ApSnapKeyInfo.SnapKeyStatus.Expired);
        } else if (skInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused) {
            si.setStatus(ApSnapKeyInfo.SnapKeyStatus.Unused);
        } else if (skInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used) {
            si.setStatus(ApSnapKeyInfo.SnapKeyStatus.Used);
        }
        si.setExpiredTime(skInfo.getExpiredTime());
        si.setSnapKey(skInfo.getSnapKey());
        si.setSnapKeyRecordId(skInfo.getSnapKeyRecordId());
        si.setUnUsedTime(skInfo.getUnUsedTime());
        si.setUsedTime(skInfo.getUsedTime());
        return si;
    }

    public static List<ApSnapKeyInfo> convertSnapKeyInfos(List<SnapKeyInfo> snapKeyInfos) {
        // Follows the same rules as convertUnlockRecordInfos: a null list gives null, null
        // elements stay null, and order and size are kept.
        if (snapKeyInfos == null) {
            return null;
        }
        List<ApSnapKeyInfo> snapKeyInfos1 = new ArrayList<>();
        for (SnapKeyInfo ki : snapKeyInfos) {
            snapKeyInfos1.add(convertSnapKeyInfo(ki));
        }
        return snapKeyInfos1;
    }
}
