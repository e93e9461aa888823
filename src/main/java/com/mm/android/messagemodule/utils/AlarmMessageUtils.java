/*
 * Turns alarm and push message type strings into localized text and drawable resource IDs for the
 * message module. getMessageTitleAndContent parses a raw alarm string with AlarmMessageParser,
 * returns the parser's alert lines when an alert is present, and otherwise builds a {title,
 * content} pair from the message type, the channel name and the remark. getLatestMessageText sends
 * a channel's latest message through the private getAlarmTypeText, and getAlarmDescription falls
 * back from description to title to a generic unknown-alarm string. The two icon methods and
 * getNewMessageEventName are plain type-to-value lookups. Every method is static and the class has
 * no fields, so calls need no order and share no state.
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import org.json.JSONException;

/**
 * @Description: 告警消息工具类
 */
public class AlarmMessageUtils {
    /**
     * 根据告警的类型获取相应的描述
     *
     * @param context
     * @param msgType
     * @return
     */
    private static String getAlarmTypeText(Context context, String channelName, String msgType, String apName, String apType) {
        // The "error" string is returned only when context is null; on every other path it is
        // replaced at once by the unknown-alarm text.
        String text = "error";
        if (context == null) {
            return text;
        }
        // This default covers any msgType that no branch below matches, including null, because
        // equalsIgnoreCase(null) returns false. The branches are tested in order and the first
        // match wins.
        text = context.getString(R.string.message_msgtype_unknownalarm);
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)) {
            // Both low-power variants show the wireless-device low-power text, so the wording does
            // not separate wired from wireless sources.
            text = context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
            // Two resources are joined with no separator, so the result is the motion text
            // followed directly by the human-detect text.
            text = context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(msgType)) {
            // The wording depends on MessageCenter.getChildType(apType) rather than on whether
            // apType is empty, as in getMessageTitleAndContent. When the child type is Channel,
            // the malicious-open title is shown; for any other child type the generic
            // abnormal-open text is used.
            if (MessageCenter.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel)
                text = context.getString(R.string.message_title_malicious_open_the_door);
            else
                text = context.getString(R.string.message_msgtype_opendoorabnormal);
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // For a Channel child type, apName (the remark) fills the format argument of the
            // someone-gone-home string. Otherwise a fixed string with no argument is used.
            if (MessageCenter.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel)
                text = context.getString(R.string.message_title_someone_gohome, apName);
            else
                text = context.getString(R.string.message_msgtype_beopeneddoor);
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_wateralarm);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_checkalarm);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_smokealarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_packageexpirationcontent);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_deviceshare);
        } else if (UniAlarmMessageType.apShareAdd.name().equalsIgnoreCase((msgType))) {
            text = context.getString(R.string.message_msgtype_apshare);
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // apName is passed as the format argument. If the remark is empty, the formatted
            // sentence simply has an empty name in that spot.
            text = context.getString(R.string.message_title_someone_try_to_open_the_door, apName);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_opend_by_the_key);
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_someone_wandering_outerside_the_door);
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(msgType)) {
            // The hijack text is formatted with apName, the same way as the not-opened-door case
            // above.
            text = context.getString(R.string.message_title_someone_is_intimidated, apName);
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)) {
            // Alkaline and lithium battery events share one low-power string, separate from the
            // lowPower branch above.
            text = context.getString(R.string.message_title_low_power_of_equipment);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_call_from_someone);
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_electric_abnormal);
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_wireless_signal);
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_fire_alarm);
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_title_battery_abnormal);
        } else if (UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_high_tem);
        } else if (UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_low_tem);
        } else if (UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_high_hum);
        } else if (UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_low_hum);
        } else if (UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_airquality);
        } else if (UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType) || "pm2.5Abnormal".equalsIgnoreCase(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_airquality);
        } else if (UniAlarmMessageType.storageEmpty.name().equals(msgType)) {
            text = context.getString(R.string.message_msgtype_abnormal_storageEmpty);
        }
        return text;
    }

    /**
     * 获取告警消息的标题和内容
     *
     * @param context
     * @param alarm
     * @return
     */
    public static String[] getMessageTitleAndContent(Context context, String alarm) {
        // Without a context no resources can be read, so two empty strings are returned. The array
        // keeps the same {title, content} shape as the normal path.
        if (context == null) {
            return new String[]{"", ""};
        }
        // These defaults take effect when parsing fails. If the builder throws, msgType stays
        // unknownAlarm and channelName stays "", so the unknownAlarm branch below gives content "
        // " plus the unknown text (with a leading space) and an empty title.
        String channelName = "";
        AlarmMessageParser parser = null;
        String msgType = UniAlarmMessageType.unknownAlarm.name();
        String title = "";
        String content = context.getString(R.string.message_msgtype_unknownalarm);
        boolean isAp = false;
        String apName = "";
        try {
            // Building the parser may throw JSONException. In that case parser stays null, which
            // is why the later branches that read the parser again check parser != null first.
            parser = new AlarmMessageParser.Builder(alarm).build();
            msgType = parser.getMsgType();
            // A message counts as AP-related when the parser reports any non-empty apType. This
            // flag only changes the wording of the two door-opening branches.
            isAp = !TextUtils.isEmpty(parser.getApType());
            channelName = parser.getChannelName();
            // 标题默认使用通道名
            title = channelName;
            // The remark becomes apName, the name format argument used by the door-lock sentences
            // below.
            apName = parser.getRemark();
            // The alert lines skip all of the type mapping below. The channel-name title and
            // type-based content are never used for such messages.
            if (!TextUtils.isEmpty(parser.getAlert())) { // 含 alert 字段时直接返回其内容
                return parser.getAlertLines();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Most device alarms below build content as channelName, one space, then the type text,
        // and leave the title as the channel name. For example, channel "Gate" with alarmPIR gives
        // title "Gate" and content "Gate " followed by the PIR string.
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.unknownAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_unknownalarm);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(msgType)) {
            if (isAp)
                content = channelName + " " + context.getString(R.string.message_msgtype_opendoorabnormal);
            else
                content = context.getString(R.string.message_title_malicious_open_the_door);
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // Non-AP messages use the someone-gone-home sentence formatted with apName, with no
            // channel prefix. AP messages use the channel-prefixed fixed text.
            if (isAp)
                content = channelName + " " + context.getString(R.string.message_msgtype_beopeneddoor);
            else
                content = context.getString(R.string.message_title_someone_gohome, apName);
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_packageexpirationcontent);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
            // Account-level notices such as sharing, authorization and strategy changes replace
            // the channel-name title with the personal-module title. Their content does not
            // include the channel.
            content = context.getString(R.string.message_message_receiveshareddevice);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.apShareAdd.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_message_receivesharedap);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.phoneAlarmTimeStrategyExpire.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_phone_alarm_strategy_expire);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.phoneAlarmNumStrategyExpire.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_phone_alarm_time_strategy_expire);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.deviceAuthorize.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_message_receiveauthoritydevice);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
            // As in getAlarmTypeText, the motion and human-detect strings are joined with no space
            // between them, after the channel prefix.
            content = channelName + " " + context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.cloudStorageStrategyFriendGive.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.cloudStorageStrategyOMSUserGive.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.cloudStorageStrategyOMSDevGive.name().equalsIgnoreCase(msgType)) {
            // Three cloud-storage grant types share one content string and the personal-module
            // title.
            content = context.getString(R.string.message_message_receive_cloud_strategy);
            title = context.getString(R.string.message_module_personal);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(msgType)) {
            // Water, check and smoke alarms use separate "content" string resources here, not the
            // strings that getAlarmTypeText uses for the same types.
            content = channelName + " " + context.getString(R.string.message_msgtype_wateralarmcontent);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_checkalarmcontent);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(msgType)) {
            content = channelName + " " + context.getString(R.string.message_msgtype_smokealarmcontent);
        } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(msgType)) {
            // For a video message, the title becomes the video-message string, and the channel
            // name is read from the parser again as the format argument. That read can throw, so
            // it is wrapped. On failure, or when parser is null, the content stays the
            // unknown-alarm default.
            title = context.getString(R.string.message_message_videomsg);
            if (parser != null) {
                try {
                    content = context.getString(R.string.message_msgtype_videomsg, parser.getChannelName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(msgType)) {
            // An unbind request uses fixed title and content with no channel or user data.
            title = context.getString(R.string.message_msgtype_unbindtitle);
            content = context.getString(R.string.message_msgtype_unbindcontent);
        } else if (UniAlarmMessageType.transferDeviceNotifyFriend.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (parser != null) {
                try {
                    // The transferring user's name comes from parser.getUsername(). If that read
                    // throws, content keeps the unknown-alarm default while the title is already
                    // set to the personal-module title.
                    content = context.getString(R.string.message_msgtype_devicetransferfrom, parser.getUsername());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyDueExpire.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (parser != null) {
                try {
                    // Three share-strategy types (due-expire, already-expired and
                    // count-less-due-clear) reuse the package-expiration title string formatted
                    // with the channel name. Only the expire-already-clear type uses a different
                    // string.
                    content = context.getString(R.string.message_msgtype_packageexpirationtitle, parser.getChannelName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyExpireAlreadyClear.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (parser != null) {
                try {
                    // Uses the relationship-over string formatted with the channel name, so the
                    // content names the channel whose sharing has ended.
                    content = context.getString(R.string.message_msgtype_relationshipover, parser.getChannelName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyAlreadyExpire.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (parser != null) {
                try {
                    content = context.getString(R.string.message_msgtype_packageexpirationtitle, parser.getChannelName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.shareStrategyNumLessDueClear.name().equalsIgnoreCase(msgType)) {
            title = context.getString(R.string.message_module_personal);
            if (parser != null) {
                try {
                    content = context.getString(R.string.message_msgtype_packageexpirationtitle, parser.getChannelName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.userPushLimit.name().equalsIgnoreCase(msgType)) {
            // The push-limit notice is account-level, so it takes the personal-module title and a
            // fixed content string.
            title = context.getString(R.string.message_module_personal);
            content = context.getString(R.string.message_title_upper_limit_of_push);
        } else if (UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.onlineNotify.name().equalsIgnoreCase(msgType)) {
            // The title stays as the channel name. The inner test picks offline or online text,
            // both formatted with the channel name read again from the parser.
            if (parser != null) {
                try {
                    if (UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType)) {
                        content = context.getString(R.string.message_msgtype_deviceoffline, parser.getChannelName());
                    } else {
                        content = context.getString(R.string.message_msgtype_deviceonline, parser.getChannelName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // The door-lock events from here down set only content and do not prefix the channel
            // name. The title remains the channel name from parsing.
            content = context.getString(R.string.message_title_someone_try_to_open_the_door, apName);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_opend_by_the_key);
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_someone_wandering_outerside_the_door);
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_someone_is_intimidated, apName);
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)) {
            // Alkaline and lithium battery events share the low-power-of-equipment string.
            content = context.getString(R.string.message_title_low_power_of_equipment);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_call_from_someone);
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_electric_abnormal);
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_wireless_signal);
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_fire_alarm);
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_title_battery_abnormal);
        } else if (UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_abnormal_high_tem);
        } else if (UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_abnormal_low_tem);
        } else if (UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_abnormal_high_hum);
        } else if (UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_abnormal_low_hum);
        } else if (UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType)) {
            content = context.getString(R.string.message_msgtype_abnormal_airquality);
        } else if (UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType.replace(".", ""))) {
            content = context.getString(R.string.message_msgtype_abnormal_airquality);
        }
        // Past the context check and the alert shortcut, the result always has exactly two
        // elements: title first, then content.
        return new String[]{title, content};
    }

    /**
     * 获取告警的描述，描述为空时返回标题，标题也为空时返回未知告警
     *
     * @param context
     * @param alarmMessageInfo
     * @return
     */
    public static String getAlarmDescription(Context context, UniAlarmMessageInfo alarmMessageInfo) {
        // A missing context or message gives the "error" string, not an exception, matching
        // getAlarmTypeText and getLatestMessageText.
        if (context == null || alarmMessageInfo == null) {
            return "error";
        }
        // TextUtils.isEmpty treats null and "" alike, so both fall back. For example, a
        // description of "" with title "Door" returns "Door"; with both empty, the unknown-alarm
        // resource text is returned.
        String alarmDesc = alarmMessageInfo.getDescription();
        if (TextUtils.isEmpty(alarmDesc)) {
            if (TextUtils.isEmpty(alarmMessageInfo.getTitle())) {
                alarmDesc = context.getResources().getString(R.string.message_msgtype_unknownalarm);
            } else {
                alarmDesc = alarmMessageInfo.getTitle();
            }
        }
        return alarmDesc;
    }

    /**
     * 获取通道的最新消息的描述
     *
     * @param context
     * @param message
     * @return
     */
    public static String getLatestMessageText(Context context, UniChannelLatestMessageInfo message) {
        // The channel's name is passed as channelName, its remark as apName and its apType for the
        // child-type test. The type string chooses the text through getAlarmTypeText.
        return context == null || message == null ? "error" : getAlarmTypeText(context, message.getName(), message.getAlarmMessageType(), message.getRemark(), message.getApType());
    }

    /**
     * 根据设备类型返回设备缩略图icon resId
     *
     * @param msgType
     * @param deviceType
     * @return
     */
    public static int getDeviceCoverResId(String msgType, String deviceType) {
        // The default small cover is kept when neither the message type nor the device type
        // matches any branch.
        int resId = R.drawable.message_module_common_defaultcover_small;
        // The message type sets a first choice. A recognized device type below then replaces it,
        // so lowPower from a WD1 device gives the WD1 cover, not the low-battery icon.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType)) {
            resId = R.drawable.message_module_message_pir_lowbattery;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(msgType)) {
            resId = R.drawable.message_mudule_message_pir_fullbattery;
        } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            resId = R.drawable.message_module_message_cover_pir;
        }
        // A null or empty device type keeps the message-type result. This guard also matters for
        // the LOCK branch, because String.contains("") is true for any string.
        if (!TextUtils.isEmpty(deviceType)) {
            // Short model codes such as WD1 are compared case-sensitively with equals, while the
            // descriptive type names beside them are compared ignoring case.
            if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wd1;
            } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wm1;
            } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wp2;
            } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wp3;
            } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_we1;
            } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType)
                    || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_lock;
            } else if (UniDeviceInfo.DeviceType.GASSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wg1;
            } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_wl1;
            } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(deviceType)
                    || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_ws1;
            } else if (UniDeviceInfo.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType)
                    || UniDeviceInfo.DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                // Both listed smoke-alarm types share the fire-detector cover. The combustible-gas
                // types in the next branch share the generic detector cover.
                resId = R.drawable.message_module_message_cover_firedetector;
            } else if (UniDeviceInfo.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType)
                    || UniDeviceInfo.DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_module_message_cover_detector;
            } else if (UniDeviceInfo.DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                resId = R.drawable.message_cover_ad2;
            } else if (UniDeviceInfo.DeviceType.REMOTECONTROL.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                // The remote-control device type reuses the SOS drawable, the same one
                // getAlarmBadgeResId shows for sosAlarm.
                resId = R.drawable.message_telecontroller_sos;
            } else if (UniDeviceInfo.DeviceType.ALARMBELL.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
                // The alarm-bell type reuses the dismantle cover, which getAlarmBadgeResId also
                // uses for sensorAbnormal.
                resId = R.drawable.message_module_message_cover_dismantle;
            }
        }
        return resId;
    }

    /**
     * 告警标签图标
     *
     * @param type       告警type
     * @param deviceType 设备类型
     * @return
     */
    public static int getAlarmBadgeResId(String type, String deviceType) {
        // Unlike getDeviceCoverResId, the badge is chosen by alarm type alone. Only the arm-mode
        // branch below reads deviceType.
        int resId = R.drawable.message_module_common_defaultcover_small;
        // Five battery-related types share the low-battery badge, including electricity, alkElec
        // and litElec, which have no cover mapping.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.electricity.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_pir_lowbattery;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_mudule_message_pir_fullbattery;
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            // PIR, move and no-move alarms share one badge here, and they also share one cover in
            // getDeviceCoverResId.
            resId = R.drawable.message_module_message_pir_alarm;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_openddoor;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_moving;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_dismantle;
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_maliciousopen;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_open;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_visitors;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_emergencyalarm;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_waterimmersion;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_fault;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_check;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_cover_smoke;
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_pir_electricleakage;
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_pir_wirelessanomay;
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_pir_firealarm;
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_mudule_message_pir_batteryanomay;
        } else if (UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_hightemperature;
        } else if (UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_lowtemperature;
        } else if (UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_highhumidity;
        } else if (UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_lowhumidity;
        } else if (UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(type) || "pm2.5Abnormal".equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_abnormal;
        } else if (UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_ad2_abnormal;
        } else if (UniAlarmMessageType.gasAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_module_message_pir_gasalarm;
        } else if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_telecontroller_sos;
        } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.Away.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.Home.name().equalsIgnoreCase(type)) {
            resId = "RC".equalsIgnoreCase(deviceType) ? R.drawable.message_pir_remote : R.drawable.message_pir_phone;
        } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(type)) {
            // The storageEmpty and storageAbnormal badges are both matched ignoring case here,
            // unlike the case-sensitive storageEmpty test in getAlarmTypeText.
            resId = R.drawable.message_pir_sdpulledout;
        } else if (UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(type)) {
            resId = R.drawable.message_pir_sdexception;
        }
        return resId;
    }

    /**
     * 获取新消息的事件名称
     *
     * @param msgType
     * @return
     */
    public static String getNewMessageEventName(String msgType) {
        // An empty string is returned when the type belongs to none of the categories or names
        // below.
        String eventName = "";
        // MessageUtils.getMsgType maps the raw string to a broader category and may return null,
        // which each category test guards against. Comparing ordinals gives the same result as
        // comparing the enum constants directly.
        UniMessageInfo.MsgType type = MessageUtils.getMsgType(msgType);
        if (type != null && type.ordinal() == UniMessageInfo.MsgType.GeneralAlarmMessage.ordinal()) {
            eventName = "event_message_new_alarm_message";
        } else if (type != null && type.ordinal() == UniMessageInfo.MsgType.UserPushMessage.ordinal()) {
            eventName = "event_message_new_personal_message";
        } else if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(msgType)) {
            eventName = "event_message_new_system_message";
        } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(msgType)) {
            eventName = "event_message_new_video_message";
        } else if (UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(msgType)) {
            eventName = "event_message_new_unbind_message";
        }
        return eventName;
    }
}
