/*
 * Presents the device's AP lock time as a choice from a fixed list of delay values. loadSelection
 * reads the current value from the device provider and marks its position in delayOptions, and
 * saveIndex writes the value at a chosen position back. Both overrides use the same delayOptions
 * order, so an index taken from the selection maps straight back to the value that gets saved.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelayTimePresenter<T extends BaseContract.View2> extends DeviceManagerBasePresenter<T> {
    private String[] delayOptions = {"30", "60", "90", "120", "150", "180"};

    public DelayTimePresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    DeviceManagerBasePresenter<T>.ItemSelection loadSelection() throws BusinessException {
        String value = ProviderFactory.getDeviceProvider().getApLockTime(deviceId, 15000);
        ArrayList<String> values = new ArrayList<>();
        DeviceManagerBasePresenter<T>.ItemSelection itemSelection = new DeviceManagerBasePresenter.ItemSelection();
        // A reported "90" gives index 2; a value missing from the list, or null
        // (equalsIgnoreCase(null) is false), gives index 0.
        itemSelection.setIndex(indexOfValue(value));
        Collections.addAll(values, delayOptions);
        itemSelection.setItems(values);
        return itemSelection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // index must be 0 to 5, because it is used directly on delayOptions; any other value
        // throws ArrayIndexOutOfBoundsException before the provider is called.
        return ProviderFactory.getDeviceProvider().setApLockTime(deviceId, delayOptions[index], 15000);
    }

    // unknown values fall back to the first option
    private int indexOfValue(String value) {
        int index = 0;
        for (int i = 0; i < delayOptions.length; ++i) {
            if (delayOptions[i].equalsIgnoreCase(value)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
