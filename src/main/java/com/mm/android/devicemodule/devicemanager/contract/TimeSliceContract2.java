/*
 * Extends PeriodContract for editing time slices by position, with a title and a flag that tells
 * whether anything was modified.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface TimeSliceContract2 {

	interface Presenter extends PeriodContract.Presenter {

		String getSliceTitle();

		void selectSlice(int position);

		void removeSlice(int position);
		
		boolean isModified();
	}
	
	interface View2 extends PeriodContract.View2 {

		void showTimeSlices(List<TimeSlice> timeSlices);

		
	}
	
}
