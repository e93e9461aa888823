/*
 * Contract whose view type adds nothing to MvpView.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface EmptyContract {

	interface View2 extends MvpView {

	}
	
}
