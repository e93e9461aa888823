/*
 * MVP contract for device upgrades. The presenter loads data, checks for an upgrade, then
 * downloads, installs, retries or cancels it, and reports the version, tip and status text and
 * whether an upgrade is available or running. The view shows the version, errors, a loading
 * indicator, and the upgrade info and status entities.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;

public interface UpgradeContract {

	interface Presenter extends PresenterLifecycle {

		String getVersion();

		String getUpgradeTip();

		String getUpgradeStatus();

		boolean isUpgrading();

		boolean isUpgradeAvailable();

		void loadData();

		void checkUpgrade();

		void downloadUpgrade();

		void installUpgrade();

		void retryUpgrade();

		void cancelUpgrade();

		String formatUpgradeText(String id2);

		
	}
	
	interface View2 extends MvpView {

		void showVersion(String deviceVersion);

		void showError(String message);

		void setLoadingVisible(boolean isVisible);

		void showUpgradeInfo(UpgradeInfo upgradeInfo);

		void showUpgradeStatus(UpgradeStatusInfo upgradeStatusInfo);
		
	}
	
}
