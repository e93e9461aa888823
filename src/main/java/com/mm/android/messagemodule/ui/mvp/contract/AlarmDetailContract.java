package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * MVP contract for the alarm detail page.
 * <p/>
 * <ul>
 * <li>{@link AlarmDetailActionPresenter} — loads the detail from the given arguments
 * <li>{@link AlarmDetailView} — shows the alarm detail, device name, time, type and description
 * </ul>
 */
public interface AlarmDetailContract {

    /**
     * loadData and loadDetailArgs are the only calls beyond the lifecycle ones.
     */
    interface AlarmDetailActionPresenter extends PresenterLifecycle {

        void loadData();

        void loadDetailArgs(Bundle args);
    }

    /**
     * Takes the whole detail at once or one field at a time: device name, time, type and
     * description.
     */
    interface AlarmDetailView extends MvpView {
        void showAlarmDetail(UniAlarmMessageInfo detail);

        void showDeviceName(String name);

        void showAlarmTime(String time);

        void showAlarmType(String type);

        void showAlarmDescription(String description);
    }
}
