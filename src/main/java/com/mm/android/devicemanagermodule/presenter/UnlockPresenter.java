/*
 * Only attaches a click to the row, which opens UnLockActivity with the peripheral uuid as
 * ap_uuid.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.UnLockActivity;

/**
 * The unlock row of a door lock peripheral: a tap opens the unlock page.
 */
public class UnlockPresenter extends BasePresenter {
    public void initUnlock(final AlarmPeripheralInfo peripheralInfo, CommonItem commonItem) {
        // A null peripheral or row leaves the row without a click handler.
        if (peripheralInfo == null || commonItem == null) {
            return;
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UnLockActivity.class);
                intent.putExtra("ap_uuid", peripheralInfo.getUuid());
                startActivity(intent);
            }
        });
    }
}
