package com.mm.android.playmodule.alarmrecord.adapter;

/**
 * 回看界面操作记录回调接口
 */
public interface RecordListener {
    /**
     * 是否无公共云记录
     *
     * @param isEmpty
     */
    void onEmptyChanged(boolean isEmpty);

    /**
     * 选中的记录条数
     *
     * @param selectedCount
     */
    void onSelectedCountChanged(int selectedCount);

    /**
     * 是否无任何记录，包括公共云、私有云、本地录像
     *
     * @param isNoRecords
     */
    void onNoRecordsChanged(boolean isNoRecords);

    /**
     * 是否处于编辑模式
     *
     * @param isEditMode
     */
    void onEditModeChanged(boolean isEditMode);

    /**
     * 是否已全选公共云记录
     *
     * @param isAllSelected
     */
    void onAllSelectedChanged(boolean isAllSelected);
}
