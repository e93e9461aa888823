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

		void showDefaultPeriodTip();

		/**
		 * Receives the sensitivity level passed to the presenter's setSensitivity, for display.
		 */
		void showSensitivity(int level);

		void showAbilityLoading(String ability, boolean loading);

		void setMotionDetectTitle(int titleId);

		void setMotionDetectChecked(boolean checked);

		/**
		 * Lets the presenter read the motion detect switch back instead of keeping its own copy.
		 */
		boolean isMotionDetectOn();

		void setSettingsEnabled(boolean enabled);

		void setMotionAndPirText(int textId);

		/**
		 * Takes Android resource ids, as setHumanAndTrackText does, not decoded values.
		 */
		void setAutoZoomText(int textId);

		void setSensitivityText(int textId);

		void setHumanAndTrackText(int textId);

		void setSmartTrackChecked(boolean checked);

		void setAutoZoomVisible(boolean isVisible);

		void setPirAreaVisible(boolean isVisible);

		void setHumanDetectVisible(boolean isVisible);

		void setMotionDetectVisible(boolean isVisible);

		void setDetectionAreaVisible(boolean isVisible);

		void setAutoZoomChecked(boolean checked);

		void setPeriodVisible(boolean isVisible);

		void setHumanAndTrackLoading(boolean loading);

		void setAutoZoomLoading(boolean loading);

		void setSmartTrackVisible(boolean isVisible);

		void setSensitivityVisible(boolean isVisible);

		void setPirChecked(boolean checked);

		void setHumanDetectChecked(boolean checked);

		void setPirVisible(boolean isVisible);

		void setMotionAndPirLoading(boolean loading);

		/**
		 * Lets the presenter skip updates while the motion detect row is not showing.
		 */
		boolean isMotionDetectVisible();

		
	}
	
}
