package com.mm.android.mobilecommon.base.view;

/**
 * The progress-dialog host that the play controllers are given; the same contract as
 * base.progress.ProgressDialogView, which the base activities and fragments implement.
 */
public interface ProgressDialogView extends com.mm.android.mobilecommon.base.progress.ProgressDialogView {
}
