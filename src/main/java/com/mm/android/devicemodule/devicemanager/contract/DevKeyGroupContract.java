/*
 * The presenter loads keys for a DHChannel and updates one DevKeyInfo's enabled state, and the
 * view shows them as DevKeyGroupInfo groups. getKeyAt takes two ints, a vendor index and then a
 * secret key index, to pick one key.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public interface DevKeyGroupContract {
    interface Presenter extends PresenterLifecycle {
        DevKeyInfo getKeyAt(int vendorIndex, int secretKeyIndex);

        void loadKeys();

        DHChannel getChannel();

        void updateKeyState(DevKeyInfo key, boolean isEnabled);
    }

    interface View2 extends MvpView {
        void refreshList();

        void setLoading(boolean visible);

        void showEmpty();

        void showKeyGroups(List<DevKeyGroupInfo> vendorList);
    }
}
