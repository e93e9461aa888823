/*
 * Shows a status row for a fitting's parent device. Offline parents get the offline display at
 * once. Online parents trigger FittingManager2.getFittingCount, and the result that comes back
 * later decides the row's text.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;

import com.android.business.entity.FittingInfo;
import com.android.business.fitting.FittingManager2;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;

public class WpStatusPresenter extends BasePresenter {

    public void initWpStatus(FittingInfo parentDevice, final CommonItem commonItem) {
        if (parentDevice == null || commonItem == null) return;

        commonItem.setLoadingVisible(true);
        commonItem.setSubVisible(false);
        if (!"online".equals(parentDevice.getLineState())) {
            commonItem.showOffline();
            return;
        }
        FittingManager2.getInstance().getFittingCount(parentDevice.getUuid(),
                new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {

                        // Results that arrive after the fragment is detached are dropped before
                        // they touch the row.
                        if (!isAdded() || getActivity() == null) return;
                        commonItem.setLoadingVisible(false);

                        // A count above 10 shows the OK text. A count of 10 or fewer, 10 included,
                        // shows the error text with a red dot. A failed query shows the error tip
                        // and toasts the message mapped from msg.arg1.
                        if (msg.what == 1) {
                            int count = (int) msg.obj;
                            if (count > 10) {
                                commonItem.setName(R.string.dev_manager_sd_state_ok);
                            } else {
                                commonItem.setName(R.string.dev_manager_pir_state_error);
                                commonItem.setNameRedDot(true);
                            }
                        } else {
                            commonItem.setName(R.string.dev_manager_pir_state_error_tip);
                            toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                        }

                    }
                });

    }
}
