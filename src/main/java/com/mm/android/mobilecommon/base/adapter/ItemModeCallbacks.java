package com.mm.android.mobilecommon.base.adapter;

/**
 * @Description: Item视图的模式回调
 */
public interface ItemModeCallbacks {

    /**
     * 设置当前位置
     *
     * @param position
     */
    void setPosition(int position);

    /**
     * 设置编辑模式
     */
    void setEditable(boolean isEdit);

    /**
     * 设置侧滑功能
     */
    void setSwipeEnabled(boolean isSwipeEnable);

    /**
     * 设置拖拽功能
     */
    void setDraggable(boolean isDraggable);
}
