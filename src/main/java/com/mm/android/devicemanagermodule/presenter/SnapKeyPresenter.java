/*
 * Only attaches a click to the row, which opens SnapKeyActivity with the peripheral uuid as
 * ap_uuid; nothing is shown or queried.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyActivity;

/**
 * The temporary (snap) key row of a door lock peripheral: a tap opens its snap keys.
 */
public class SnapKeyPresenter extends BasePresenter {
    public void initSnapKey(final AlarmPeripheralInfo peripheralInfo, CommonItem commonItem) {
        // A null peripheral or row leaves the row without a click handler.
        if (peripheralInfo == null || commonItem == null) {
            return;
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SnapKeyActivity.class);
                intent.putExtra("ap_uuid", peripheralInfo.getUuid());
                startActivity(intent);
            }
        });
    }
}
