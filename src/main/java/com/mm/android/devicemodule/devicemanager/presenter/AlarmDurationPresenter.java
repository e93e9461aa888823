/*
 * Loads a device's siren duration choices as a list of duration texts and saves the chosen row
 * back as a device duration key. loadSelection fetches the map of key to seconds, fills the shown
 * items and the parallel indexes list, and picks the row whose key matches the device's current
 * index. saveIndex relies on that indexes list to turn a list position back into a key, so
 * loadSelection must run first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * The alarm sound (siren) duration of a device. The device offers its durations by index; the
 * list shows the durations in seconds in index order and saving sends the chosen index.
 */
public class AlarmDurationPresenter<T extends BaseContract.View2> extends DeviceManagerBasePresenter<T> {

    /**
     * Device duration keys in the same order as the shown items: position i of the list is key
     * indexes.get(i).
     */
    private final ArrayList<Integer> indexes = new ArrayList<>();

    public AlarmDurationPresenter(T view) {
        super(view);
    }

    @Override
    ItemSelection loadSelection() throws BusinessException {
        SirenDurationInfo info = ProviderFactory.getSaasProvider().getSirenDuration(deviceId, 15 * 1000);
        ItemSelection selection = new ItemSelection();
        ArrayList<String> items = new ArrayList<>();
        // Cleared so a reload does not append keys to the ones from an earlier load and shift the
        // position-to-key mapping.
        indexes.clear();
        int selected = 0;
        if (info != null && info.getSirenDurationMap() != null) {
            for (Map.Entry<Integer, Integer> entry : info.getSirenDurationMap().entrySet()) {
                // Example: map {0:10, 1:30, 2:60} with current index 1 gives items
                // ["10","30","60"], indexes [0,1,2] and selected row 1; with no match or no map,
                // row 0 stays selected.
                if (entry.getKey() == info.getIndex()) {
                    selected = indexes.size();
                }
                indexes.add(entry.getKey());
                items.add(String.valueOf(entry.getValue()));
            }
        }
        selection.setItems(items);
        selection.setIndex(selected);
        return selection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // Example: after the load above, saveIndex(2) sends key 2; a position outside the loaded
        // list throws IndexOutOfBoundsException.
        return ProviderFactory.getSaasProvider().setSirenDuration(deviceId, indexes.get(index), 15 * 1000);
    }
}
