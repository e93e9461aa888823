/*
 * Wraps one CruiseConfig together with a separately supplied collection-point flag as a
 * TimedCruiseState. Every getter except isCollectionEnabled reads the wrapped config when it is
 * called, so later changes to that object show through.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import com.android.business.entity.CruiseConfig;

public class CruiseConfigState implements TimedCruiseState {
	private CruiseConfig config;
	private boolean enabled;

	public CruiseConfigState(CruiseConfig config , boolean enabled) {
		this.config = config;
		this.enabled = enabled;
	}

	@Override
	public boolean isCollectionEnabled() {
		return enabled;
	}

	@Override
	public boolean isEnabled() {
		return config.isCruiseEable();
	}

	@Override
	public int getMode() {
		return config.getMode();
	}

	@Override
	public int getStayTime() {
		return config.getStayTime();
	}

	@Override
	public int getCollectionCount() {
		return config.getCurrentCollectionName().size();
	}

	@Override
	public boolean isPlanSet() {
		// True once the config holds at least one cruise period.
		return config.getCruises().size() > 0;
	}

}
