package com.android.business.entity;

/**
 * A rule of a channel's alarm plan: the same time-of-day and weekday rule as a remind plan.
 */
public class AlarmPlanConfigInfo extends RemindPlanInfo {
}
