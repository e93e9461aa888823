/*
 * MVP contract for a stepped channel mode flow: the presenter loads data and shows pages by
 * position, and the view shows the step, progress and messages, and enables its cancel and confirm
 * buttons.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ChannelModeContract {
	
	interface Presenter extends PresenterLifecycle {

		void showPage(int position);

		void loadData();
		
	}
	
	interface View2 extends MvpView {

		void showStep(int step);

		void setCancelEnabled(boolean isEnabled);

		void setConfirmEnabled(boolean isEnabled);

		void showMessage(int resId);

		void showProgress(int progress);

		
	}
	
}
