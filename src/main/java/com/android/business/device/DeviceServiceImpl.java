/*
 * Implements DeviceService by passing each query to the shared BusinessService. As a push
 * listener, it also turns upgrade-result pushes into a local broadcast. start() must run before
 * any query method, because it is what fills dataService; until then the delegating calls have no
 * service to call.
 */
package com.android.business.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.MyFriendDeviceInfo;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.push.PushListener;
import com.android.business.task.BroadcastHelper;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.json.JSONException;

import java.util.List;

public class DeviceServiceImpl extends BusinessModule implements DeviceService, PushListener {
    /**
     * Null until start(), which sets it from BusinessServiceHolder each time it runs.
     */
    private BusinessService dataService;

    public DeviceServiceImpl(BusinessComponent business) {
        super(business);
    }

    @Override
    public boolean start() {
        dataService = BusinessServiceHolder.getInstance();
        return true;
    }

    @Override
    public boolean stop() {
        // Returns false and releases nothing; dataService stays set after stop.
        return false;
    }

    /**
     * A device's upgrade push (upgradeSuccess or upgradeFail) goes on to its version page as the
     * DEVICE_UPGRADE_NOTIFICATION broadcast, with the device's serial (sncode) and the type.
     */
    @Override
    public void onPushReceived(Context context, Intent intent, String msg) throws BusinessException {
        // Matches the enum constant names without regard to case, so "UPGRADESUCCESS" and
        // "upgradesuccess" both pass; any other message is ignored and nothing is broadcast.
        if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msg)
                || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msg)) {
            Bundle bundle = new Bundle();
            try {
                // The MESSAGE_CONTENT extra is parsed as JSON; a parse failure is rethrown as
                // BusinessException and no broadcast is sent.
                bundle.putString("sncode", new AlarmMessageParser.Builder(intent.getStringExtra("MESSAGE_CONTENT")).build().getDeviceId());
            } catch (JSONException e) {
                throw new BusinessException(e);
            }
            bundle.putString("type", msg);
            BroadcastHelper.sendBroadcast("DEVICE_UPGRADE_NOTIFICATION", bundle, context);
        }
    }

    @Override
    public List<MyFriendDeviceInfo> getFriendDevices(String userId) throws BusinessException {
        return dataService.getFriendDevices(userId);
    }

    @Override
    public boolean applyUnbind(AddUnbindApplyInfo unbindInfo) throws BusinessException {
        return dataService.applyUnbind(unbindInfo);
    }

    @Override
    public List<UnbindApplyInfo> getUnbindApplies() throws BusinessException {
        // The no-argument query maps to getUnbindApplyList, while the per-user one below maps to
        // getUnbindApplies(long); the names are crossed between the two layers.
        return dataService.getUnbindApplyList();
    }

    @Override
    public List<UnbindApplyInfo> getUnbindAppliesByUser(long userId) throws BusinessException {
        return dataService.getUnbindApplies(userId);
    }

}
