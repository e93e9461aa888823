/*
 * Drives a screen for viewing and editing the schedule of one device key. onNewIntent reads the
 * channel and key from the intent extras, loadData fetches the key's SecretKeyInfo through the
 * model and fills the view, and saveKey sends an edited copy back. The fetched keyInfo and the
 * begin and end Calendars built by initPeriodTime are shared state: getKeyType, setKeyType,
 * setTimeRange, setAllDayFlag and saveKey read them, so a successful loadData has to come first.
 * Each request reports through a BusinessCallback that shows a progress dialog on start, hides it
 * on completion, and handles the result only while the view is active.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DoorKeyContract;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * T is the view this presenter drives and F the model type that initModel creates, which a
 * subclass can replace by overriding initModel.
 */
public class DevKeySettingPresenter<T extends DoorKeyContract.View2, F extends KeyManagerModel> extends BasePresenter2<T> implements DoorKeyContract.Presenter {

    protected DHChannel channel;
    protected F model;
    protected DevKeyInfo devKey;
    protected SecretKeyInfo keyInfo;
    protected BusinessHandler keyHandler;

    /**
     * Both stay null until initPeriodTime runs after a successful load, and setTimeRange and
     * buildKeyInfo use them without a null check.
     */
    protected Calendar beginCalendar, endCalendar;
    /**
     * seniorConfig comes from the channel's seniorConfigure capability and is reset to false when
     * a load fails. operating is set through setPeriodEnabled, read by isPeriodSet, and cleared
     * after a successful load or delete.
     */
    protected boolean seniorConfig = false, operating = false;

    public DevKeySettingPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = (F) new KeyRecordPresenter();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            // hasChannelFunction receives the channel just read from the bundle, which is null
            // when the extra is absent.
            seniorConfig = DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
            devKey = (DevKeyInfo) bundle.getSerializable("DEV_KEYS_KEY_INFO");
        }
    }

    @Override
    public void onDestroy() {
        if(model != null) {
            model.release();
            model = null;
        }
        if(keyHandler != null) {
            keyHandler.cancle();
            keyHandler.removeCallbacksAndMessages(null);
            keyHandler = null;
        }
    }

    @Override
    public void loadData() {
        if(channel == null || devKey == null) {
            return;
        }
        // Drops the handler of any earlier fetch before a new one is created, so only the latest
        // request's callback is kept in keyHandler.
        if(keyHandler != null) {
            keyHandler.cancle();
            keyHandler = null;
        }
        if(DevKeyInfo.DevKeyType.face.equals(devKey.getType().name())) {
            // 人脸特殊设置
            viewRef.get().showTimePicker();
        }
        keyHandler = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if(viewRef.get().isViewActive()) {
                    // what == 1 means success with the SecretKeyInfo in msg.obj. Any other value
                    // is a failure whose error code is in msg.arg1.
                    if(msg.what == 1) {
                        keyInfo = (SecretKeyInfo) msg.obj;
                        operating = false;
                        viewRef.get().showKeyInfo(keyInfo);
                        // initPeriodTime must run here because it creates beginCalendar and
                        // endCalendar, which the time setters and saveKey depend on.
                        viewRef.get().showKeyName(initPeriodTime());
                        viewRef.get().setAllDay(seniorConfig);
                        List<PeriodView.Period> periods = new ArrayList<>();
                        for(EffectPeriod ep : keyInfo.getPeriods()) {
                            // Days are mapped by ordinal, so both enums must list days in the same
                            // order. For example, a period with ordinal 2 becomes
                            // PeriodView.Period.values()[2].
                            periods.add(PeriodView.Period.values()[ep.getPeriod().ordinal()]);
                        }
                        viewRef.get().showPeriods(periods);
                        viewRef.get().showDatePicker();
                    } else {
                        // On a failed load the all-day option is switched off in both the
                        // presenter and the view.
                        seniorConfig = false;
                        viewRef.get().setAllDay(seniorConfig);
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };
        model.getSecretKey(channel.getDeviceId(), devKey.getType().name(), devKey.getKeyId(), keyHandler);
    }

    @Override
    public void deletePeriod() {
        if(channel == null || devKey == null) {
            return;
        }
        // The result handler clears keyInfo only when the model returns true. After that, saveKey
        // returns early until loadData runs again.
        model.deleteKeyAlias(channel.getDeviceId(), devKey.getType().name(), devKey.getKeyId(), new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if(viewRef.get().isViewActive()) {
                    if(msg.what == 1) {
                        boolean res = (boolean) msg.obj;
                        operating = false;
                        if (res) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            keyInfo = null;
                            viewRef.get().showKeyDetail(true, devKey);
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }

    @Override
    public void saveKey() {
        // keyInfo is non-null only after a successful loadData, so saving before that does
        // nothing.
        if(channel == null || keyInfo == null) {
            return;
        }
        final SecretKeyInfo info = buildKeyInfo();
        model.saveSecretKey(channel.getDeviceId(), info, new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if(viewRef.get().isViewActive()) {
                    if(msg.what == 1) {
                        boolean rlt = (boolean) msg.obj;
                        keyInfo = info;
                        if (rlt) {
                            viewRef.get().showToastInfo(R.string.device_manager_save_success);
                            // Copies the saved name and hijack flag back into devKey so that the
                            // detail screen shows the new values.
                            devKey.setName(keyInfo.getName());
                            devKey.setHijackAlarm(keyInfo.isbHijackAlarm());
                            viewRef.get().showKeyDetail(false, devKey);
                        }
                    } else {
                        viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                    }
                }
            }
        });
    }

    @Override
    public int getKeyType() {
        // Requires a loaded keyInfo, because it is dereferenced without a check.
        return keyInfo.getEffectTime();
    }

    @Override
    public void setKeyType(int level) {
        keyInfo.setEffectTime(level);
    }

    @Override
    public boolean isTimeValid(int startHour, int startMinute, int endHour, int endMinute) {
        // Both times are converted to minutes after midnight. For example, 08:00 to 08:10 gives
        // 480 and 490, a difference of 10, which is not valid, while 08:11 is valid. An end
        // earlier than the start is always invalid, so a range cannot cross midnight.
        int startTime = startHour*60 + startMinute;
        int endTime = endHour*60 + endMinute;
        return endTime - startTime > 10;
    }

    @Override
    public void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        // Only the hour and minute change; the date and seconds parsed in initPeriodTime are kept.
        beginCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        beginCalendar.set(Calendar.MINUTE, startMinute);
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
        String begin = DateUtils.format(beginCalendar.getTime(), "HH:mm");
        String end = DateUtils.format(endCalendar.getTime(), "HH:mm");
        viewRef.get().showKeyName(begin + "-" + end);
    }

    @Override
    public Calendar getStartCalendar() {
        return beginCalendar;
    }

    @Override
    public Calendar getEndCalendar() {
        return endCalendar;
    }

    @Override
    public void setAllDayFlag(boolean flag) {
        keyInfo.setbHijackAlarm(flag);
    }

    @Override
    public void setPeriodEnabled(boolean enable) {
        operating = enable;
    }

    @Override
    public boolean isAllDayEnabled() {
        return seniorConfig;
    }

    @Override
    public boolean isPeriodSet() {
        return operating;
    }

    // Falls back to the whole day when the first period has no valid time range
    protected String initPeriodTime() {
        // These defaults cover the whole day in the same 'T'HHmmss form the key stores.
        String startTime = "T000000";
        String endTime = "T235959";
        if(!keyInfo.getPeriods().isEmpty()) {
            EffectPeriod e = keyInfo.getPeriods().get(0);
            if(!TextUtils.isEmpty(e.getBeginTime()) && !TextUtils.isEmpty(e.getEndTime())
                    && (CryptoUtils.isTimeCode(e.getBeginTime())) && CryptoUtils.isTimeCode(e.getEndTime())) {
                startTime = e.getBeginTime();
                endTime = e.getEndTime();
            }
        }
        // For example, "T083000" parses to 08:30:00 and shows as "08:30". The defaults give
        // "00:00-23:59".
        Date start = DateUtils.parse(startTime, "'T'HHmmss");
        beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(start);
        Date end = DateUtils.parse(endTime, "'T'HHmmss");
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        String startCustomPeriod = DateUtils.format(beginCalendar.getTime(), "HH:mm");
        String endCustomPeriod = DateUtils.format(endCalendar.getTime(), "HH:mm");
        return startCustomPeriod + "-" + endCustomPeriod;
    }

    protected SecretKeyInfo buildKeyInfo() {
        SecretKeyInfo info = keyInfo.clone();
        info.setName(viewRef.get().getKeyName());

        // Seconds are forced to 59 for both ends, so an 08:30 start is sent as "T083059".
        beginCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.SECOND, 59);
        String startCal = DateUtils.format(beginCalendar.getTime(), "'T'HHmmss");
        String end = DateUtils.format(endCalendar.getTime(), "'T'HHmmss");
        int type = info.getEffectTime();

        // Effect types below 7 (other than -1) apply the time range to every day of the week
        List<EffectPeriod> lep = new ArrayList<>();
        // Here one entry is built per day chosen in the view, mapped by ordinal onto Period. In
        // the else branch, a type such as 3 yields seven entries for Period.values()[0] through
        // [6], each with the same begin and end.
        if(type >= 7 || type == -1) {
            for (PeriodView.Period s : viewRef.get().getPeriods()) {
                EffectPeriod ep = new EffectPeriod();
                ep.setPeriod(Period.values()[s.ordinal()]);
                ep.setBeginTime(startCal);
                ep.setEndTime(end);
                lep.add(ep);
            }
        } else {
            for(int i = 0; i < 7; i++) {
                EffectPeriod ep = new EffectPeriod();
                ep.setPeriod(Period.values()[i]);
                ep.setBeginTime(startCal);
                ep.setEndTime(end);
                lep.add(ep);
            }
        }
        info.setPeriods(lep);
        // The hijack flag sent to the device is taken from the view's all-day state at save time.
        info.setbHijackAlarm(viewRef.get().isAllDay());

        info.setPhone(viewRef.get().showAlertDialog());
        info.setLocation(viewRef.get().getEndTime());

        return info;
    }
}
