/*
 * Contract for showing a progress dialog built from a given layout resource and dismissing it.
 */
package com.mm.android.mobilecommon.base.progress;

import android.support.annotation.LayoutRes;

/**
 * @Description: 弹窗交互接口
 */
public interface ProgressDialogView {

    /**
     * 弹出自定义样式的Progress Dialog
     *
     * @param progressLayoutId
     */
    void showProgressDialog(@LayoutRes int progressLayoutId);

    void dissmissProgressDialog();
}
