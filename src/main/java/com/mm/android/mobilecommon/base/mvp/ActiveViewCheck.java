package com.mm.android.mobilecommon.base.mvp;

/**
 * @Description: View层 activity有效性判断接口
 */
public interface ActiveViewCheck {

    /**
     * Checked before updating the view, because the activity may already be finishing or
     * destroyed.
     */
    boolean isViewActive();

}
