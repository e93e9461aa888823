/*
 * Extends PeriodContract for a page of InterfaceConstant.Period values and their time slices. The
 * presenter selects a period and selects or removes slices by position, and the view shows the
 * periods and one period's slices.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodContract2 {

	interface Presenter extends PeriodContract.Presenter {

		String getPeriodTitle();

		void selectPeriod(InterfaceConstant.Period period);

		void selectSlice(int position);

		void removeSlice(int position);
		
	}
	
	interface View2 extends PeriodContract.View2 {

		void showPeriods(List<InterfaceConstant.Period> periods);
		
		void showPeriodSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices);

		
	}
	
}
