/*
 * Drives the lock time picker of an AP. It offers the 46 strings from "15" to "60" as items, loads
 * the device's current value through the device provider and marks its position, and saves the
 * string at the picked index back. loadSelection and saveIndex override DeviceManagerBasePresenter
 * and use its deviceId.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class ApLockTimePresenter extends DeviceManagerBasePresenter {
    private ArrayList<String> lockTimes;
    public ApLockTimePresenter(BaseContract.View2 view) {
        super(view);
        initLockTimes();
    }

    // selectable values "15" to "60"
    private void initLockTimes() {
        lockTimes = new ArrayList<>();
        for (int i = 15; i <= 60; i++) {
            lockTimes.add("" + i);
        }
    }

    @Override
    ItemSelection loadSelection() throws BusinessException {
        String time = ProviderFactory.getDeviceProvider().getApLockTime(deviceId, 15000);
        ItemSelection itemSelection = new ItemSelection();
        // Example: a device value of "30" maps to index 15. An unknown or null value maps to index
        // 0, which is "15".
        itemSelection.setIndex(indexOfTime(time));
        itemSelection.setItems(lockTimes);
        return itemSelection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // index must be in 0 to 45. Otherwise lockTimes.get throws IndexOutOfBoundsException.
        return ProviderFactory.getDeviceProvider().setApLockTime(deviceId, lockTimes.get(index), 15000);
    }

    // falls back to the first entry when the time is not in the list
    private int indexOfTime(String time) {
        for (int i = 0; i < lockTimes.size(); i++) {
            if (lockTimes.get(i).equalsIgnoreCase(time)) {
                return i;
            }
        }
        return 0;
    }
}
