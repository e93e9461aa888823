/*
 * Pairs a presenter and a view for one channel's switch and stream type settings. The presenter
 * returns the DHChannel and a list of stream type names, and sets stream type by int position and
 * abilities by name. The view receives switch states, row visibility, loading flags and the stream
 * type picker. The picker is opened and closed by showStreamTypePicker and
 * dismissStreamTypePicker, and the presenter's setStreamType takes the same kind of int position
 * as showStreamTypePicker.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

public interface AlarmContract {
    interface Presenter extends PresenterLifecycle {
        void openPeriodList();

        ArrayList<String> getStreamTypes();

        void setStreamType(int position);

        DHChannel getChannel();

        /**
         * Abilities are addressed by their AbilitysSwitch names. Channel and device abilities
         * are set by separate calls.
         */
        void setChannelAbility(String ability, boolean enabled);

        void setDeviceAbility(String ability, boolean enabled);

        void chooseStreamType();
    }

    interface View2 extends MvpView {
        void disableSwitches();

        void setRecordSwitchChecked(boolean checked);

        void setSwitchesText(int textId);

        void showStreamTypeName(String name);

        /**
         * Keyed by an ability name string, as the presenter's two ability setters are, so one call
         * can flag any row by name.
         */
        void showAbilityLoading(String ability, boolean loading);

        void dismissStreamTypePicker();

        void showStreamTypePicker(int position);

        void setStorageSwitchChecked(boolean checked);

        /**
         * Each row has its own setter besides the name-keyed showAbilityLoading.
         */
        void setStorageSwitchVisible(boolean visible);

        void setSwitchesLoading(boolean loading);

        void setRecordSwitchVisible(boolean visible);

        void setStreamTypeVisible(boolean visible);

        void setStreamTypeLoading(boolean loading);

        void setStreamTypeClickable(boolean enabled);
    }
}
