/*
 * Extends the KeyBaseContract pair; the presenter adds only getChannel, returning a DHChannel, and
 * the view adds nothing.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelContract {
    interface Presenter extends KeyBaseContract.Presenter {

        DHChannel getChannel();
    }

    interface View2 extends KeyBaseContract.View2 {

    }

}
