/*
 * MVP contract for a device info page. The presenter adds fragments, updates a field by tag, shows
 * loading and handles confirm and cancel. The view shows a title and detail rows, toggles editing
 * and clickability, shows or hides its play, password, save, delete and back controls, and reads
 * back its address and serial.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface DeviceInfoContract {

	interface Presenter extends PresenterLifecycle {

		void addFragment(Fragment fragment);

		void updateField(String tag, String content);

		void setLoading(boolean isShow);

		void confirm();

		String getChannelId();

		void cancel();
		
	}
	
	interface View2 extends MvpView {

		void showTitle(String name);

		void showDetail(String key, String content2);

		void setEditable(boolean isEditable);

		void setPlayVisible(boolean isVisible);

		void setClickable(boolean isClickable);

		void setPasswordVisible(boolean isVisible);

		void setSaveVisible(boolean isVisible);

		void setDeleteVisible(boolean isVisible);

		void setBackVisible(boolean isVisible);

		void setPassword(String password);

		void setAddress(String address);

		void showResult(boolean success, String reason);

		Activity getActivity();

		String getAddress();

		String getSerial();

		void setName(String name);
		
	}
	
}
