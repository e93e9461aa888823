/*
 * Holds one weekday together with its list of ReminderPeriodInfo entries. Its helpers build a full
 * week and convert between "T"-prefixed HHmmss strings and Calendar values.
 * createReminderPeriodList yields one plan per Period. clone copies each entry, so edits to a copy
 * leave the source list untouched.
 */
package com.android.business.reminder;

import com.android.business.entity.DataInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderPeriodPlan extends DataInfo{

    private Period period;
    private List<ReminderPeriodInfo> periodInfos;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public List<ReminderPeriodInfo> getPeriodInfos() {
        return periodInfos;
    }

    public void setPeriodInfos(List<ReminderPeriodInfo> periodInfos) {
        this.periodInfos = periodInfos;
    }

    /**
     * Builds seven plans in enum order, Monday first, each with its own empty mutable list. The
     * loop bound of 7 matches the number of Period constants.
     */
    public static List<ReminderPeriodPlan> createReminderPeriodList(){
        List<ReminderPeriodPlan> periodPlans = new ArrayList<>();
        for (int i = 0; i < 7; i++){
            ReminderPeriodPlan plan = new ReminderPeriodPlan();
            plan.setPeriod(Period.values()[i]);
            plan.setPeriodInfos(new ArrayList<ReminderPeriodInfo>());
            periodPlans.add(plan);
        }
        return periodPlans;
    }

    public enum Period{
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Sunday
    }

    /**
     * Drops the first character, which is the "T" that resolveCalendar adds, and parses the rest
     * as 24-hour HHmmss. For example, "T083000" gives 08:30:00 on the epoch date in the default
     * time zone. If parsing fails, the Calendar keeps the current time. An empty string throws
     * from substring.
     */
    public static Calendar resolveTime(String time){
        String substring = time.substring(1);
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");
        Date parse = null;
        try {
            parse = format.parse(substring);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if(null != parse) {
            calendar.setTime(parse);
        }
        return calendar;
    }

    /**
     * Inverse of resolveTime: a Calendar at 08:30:00 gives "T083000", and the date part is
     * dropped.
     */
    public static String resolveCalendar(Calendar calendar){

        String substring = "T";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        substring += simpleDateFormat.format(calendar.getTime());
        return substring;

    }

    /**
     * Each ReminderPeriodInfo is cloned into a new list, while period is shared through the
     * shallow super.clone. Returns null if cloning is not supported.
     */
    @Override
    public ReminderPeriodPlan clone() {
        ReminderPeriodPlan newReminder = null;
        try {
            newReminder = (ReminderPeriodPlan) super.clone();
            List<ReminderPeriodInfo> reminderPeriodInfos = new ArrayList<>();
            for(ReminderPeriodInfo periodInfo : periodInfos){
                reminderPeriodInfos.add(periodInfo.clone());
            }
            newReminder.setPeriodInfos(reminderPeriodInfos);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newReminder;
    }


}
