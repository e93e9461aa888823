/*
 * Holds one alarm message taken from fragment arguments and, when loadData runs, sends part of it
 * to a view method chosen by the message type. loadDetailArgs must run before loadData, since
 * loadData reads only the field that loadDetailArgs sets.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;

import com.mm.android.messagemodule.ui.mvp.contract.AlarmDetailContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.unifiedapimodule.message.MessageControl;

public class GeneralMessagePresenter<T extends AlarmDetailContract.AlarmDetailView, F extends MessageControl> extends BasePresenter2<T> implements AlarmDetailContract.AlarmDetailActionPresenter {
    /**
     * Written by loadDetailArgs and read by loadData; protected, so subclasses can read or replace
     * it.
     */
    protected UniAlarmMessageInfo alarmMessageInfo;

    public GeneralMessagePresenter(T t) {
        super(t);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadDetailArgs(Bundle bundle) {
        if (bundle != null) {
            // Only the "MESSAGE_INFO" entry is read. If the bundle is null, the field keeps its
            // old value, and while that value is null loadData shows nothing.
            alarmMessageInfo = (UniAlarmMessageInfo) bundle.getSerializable("MESSAGE_INFO");

        }
    }

    @Override
    public void loadData() {
        // Nothing reaches the view until loadDetailArgs has stored a message.
        if (alarmMessageInfo != null) {
            // Types are matched against enum constant names ignoring case, so "ALKELEC" or
            // "alkelec" both select alkElec. The four electricity types each send the same remark
            // string to a different view method.
            if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                viewRef.get().showDeviceName(alarmMessageInfo.getRemark());
            } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                viewRef.get().showAlarmTime(alarmMessageInfo.getRemark());
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                viewRef.get().showAlarmType(alarmMessageInfo.getRemark());
            } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                viewRef.get().showAlarmDescription(alarmMessageInfo.getRemark());
            } else if (UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())
                    || UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())
                    || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                // Home, Away and Disarm pass the whole message rather than the remark; a type that
                // matches no branch leaves the view untouched.
                viewRef.get().showAlarmDetail(alarmMessageInfo);
            }

        }
    }
}
