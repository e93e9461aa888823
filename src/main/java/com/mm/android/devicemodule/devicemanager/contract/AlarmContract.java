package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

public interface AlarmContract {
    interface Presenter extends PresenterLifecycle {
        void openPeriodList();

        ArrayList<String> getAlarmItems();

        void setAlarmMode(int mode);

        DHChannel getChannel();

        /**
         * Items are addressed by the same strings that getAlarmItems returns. Enabled and checked
         * are set by separate calls.
         */
        void setItemEnabled(String item, boolean enabled);

        void setItemChecked(String item, boolean checked);

        void saveAlarm();
    }

    interface View2 extends MvpView {
        void showAlarmPage();

        void setSwitchChecked(boolean enabled);

        void showAlarmMode(int mode);

        void showAlarmItem(String item);

        void showItemState(String item, boolean enabled);

        void hideAlarmPage();

        void showSelectedMode(int mode);

        void showSwitch(boolean visible);

        /**
         * Each item type has its own setter besides the string-keyed showItemState.
         */
        void setMotionItem(boolean enabled);

        void setPirItem(boolean enabled);

        void setSoundItem(boolean enabled);

        void setLightItem(boolean enabled);

        void setEmailItem(boolean enabled);

        void setPushItem(boolean enabled);
    }
}
