/*
 * Offers the device's date format as a choice among three fixed patterns, reading the current one
 * from the SaaS provider and writing the chosen pattern back by its index.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;

public class DateFormatPresenter<T extends BaseContract.View2> extends DeviceManagerBasePresenter<T> {

    /**
     * Order matters: the indexes returned by loadSelection and passed to saveIndex refer to
     * positions in this array.
     */
    private String[] dateFormats = new String[] {
            "yyyy-MM-dd",
            "MM-dd-yyyy",
            "dd-MM-yyyy"
    };

    public DateFormatPresenter(T paramV) {
        super(paramV);
    }

    @Override
    ItemSelection loadSelection() throws BusinessException {
        String current = ProviderFactory.getSaasProvider().getDateFormat(deviceId, 15*1000);
        ArrayList<String> items = new ArrayList<>();
        ItemSelection selection = new ItemSelection();
        selection.setIndex(indexOfFormat(current));
        Collections.addAll(items, dateFormats);
        selection.setItems(items);
        return selection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException before the
        // provider is called.
        return ProviderFactory.getSaasProvider().setDateFormat(deviceId, dateFormats[index], 15*1000);
    }

    /**
     * Compares ignoring case; a null or unmatched value falls back to 0, the first pattern.
     */
    private int indexOfFormat(String format) {
        for(int i = 0; i < dateFormats.length; i++) {
            if(dateFormats[i].equalsIgnoreCase(format)) {
                return i;
            }
        }
        return 0;
    }
}
