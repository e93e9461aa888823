package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * Contract for a channel settings panel. The presenter opens the period, sensitivity, detection
 * area and PIR area pages and sets the per-feature switches, and the view toggles each control
 * separately.
 */
public interface ChannelSettingContract2 {

	interface Presenter extends PresenterLifecycle {

		void openPirArea();

		DHChannel getChannel();

		void openPeriodList();

		void openSensitivity();

		boolean hasHumanDetect();

		void setSensitivity(int level);

		void setSmartTrackEnabled(boolean enabled);

		void openDetectionArea();

		void setHumanDetectEnabled(boolean enabled);

		void setAutoZoomEnabled(boolean enabled);

		void setPirEnabled(boolean enabled);

		void setMotionDetectEnabled(boolean enabled);
		
	}
	
	interface View2 extends MvpView {

		void showLoading();

		/**
		 * Receives the sensitivity level passed to the presenter's setSensitivity, for display.
		 */
		void showIndex(int channelIndex);

		void showTitle(String channelName, boolean channelEnabled);

		void showStatus(int channelStatus);

		void setButtonEnabled(boolean isEnabled);

		/**
		 * Lets the presenter read the view's button state back instead of keeping its own copy.
		 */
		boolean isButtonEnabled();

		void showEnabled(boolean channelEnable);

		void showCount(int detailButtonCount);

		/**
		 * Takes Android resource ids, as showIcon does, not decoded values.
		 */
		void showFrame(int frameResId);

		void showPosition(int position);

		void showIcon(int iconResId);

		void setQualityVisible(boolean isVisible);

		void setStreamVisible(boolean isVisible);

		void setSnapVisible(boolean isVisible);

		void setPtzVisible(boolean isVisible);

		void setRecordVisible(boolean isVisible);

		void setMuteVisible(boolean isVisible);

		void setSwitchVisible(boolean isVisible);

		void setFlipVisible(boolean isVisible);

		void setSettingVisible(boolean isVisible);

		void setPresetVisible(boolean isVisible);

		void setTourVisible(boolean isVisible);

		void setLightVisible(boolean isVisible);

		void setZoomVisible(boolean isVisible);

		void setTalkVisible(boolean isVisible);

		void setSoundVisible(boolean isVisible);

		void setFullVisible(boolean isVisible);

		/**
		 * Lets the presenter skip updates while the view is not showing.
		 */
		boolean isShowing();

		
	}
	
}
