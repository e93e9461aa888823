/*
 * Supplies a fixed seven pages of alarm message fragments and tracks which one is currently shown.
 * getItem ignores the position, so every page gets the same device id, channel id, message type,
 * filter type and date. The date it passes is whatever setDate last stored.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment currentFragment;
    private String channelId;
    private String deviceId;
    private Date date;
    private String messageType;
    private String filterType;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String deviceId, String channelId, String messageType, String filterType) {
        super(fm);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.messageType = messageType;
        this.filterType = filterType;
    }

    /**
     * A null date means the current time. Hour, minute and second are set to zero in the default
     * time zone. Pages created before the first call receive a null date.
     */
    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        this.date = c.getTime();
    }

    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstance(this.date, this.channelId, this.deviceId, this.messageType, this.filterType);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the fragment the pager reports as primary so getCurrentFragment can return it;
        // it stays null until the first such call.
        this.currentFragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 7;
    }
}
