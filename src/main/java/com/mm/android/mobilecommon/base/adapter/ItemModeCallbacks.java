package com.mm.android.mobilecommon.base.adapter;

/**
 * @Description: Item视图的模式回调
 */
public interface ItemModeCallbacks {

    /**
     * The number of selected items changed
     *
     * @param count
     */
    void onSelectedCountChanged(int count);

    /**
     * Whether the list is empty
     */
    void onEmptyChanged(boolean isEmpty);

    /**
     * Edit mode switched on or off
     */
    void onEditModeChanged(boolean editMode);

    /**
     * Whether every item is selected
     */
    void onAllSelectedChanged(boolean allSelected);
}
