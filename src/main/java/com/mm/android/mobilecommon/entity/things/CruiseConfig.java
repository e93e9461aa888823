/*
 * Describes a device's cruise setup: an on/off flag, a name, a mode, a stay time, a path string,
 * the names held in currentCollectionName and a list of TimeSlice schedules. Besides accessors it
 * offers a clone that gives the copy its own lists, so the copy's lists can be edited without
 * changing the original's.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class CruiseConfig extends DataInfo {
    private boolean cruiseEnable;
    private String  cruiseName;
    private int     mode;
    private int     stayTime;
    private String  cruisePath;
    private List<String> currentCollectionName;
    private List<TimeSlice> cruises;

    public boolean isCruiseEnable() {
        return cruiseEnable;
    }

    public void setCruiseEnable(boolean cruiseEnable) {
        this.cruiseEnable = cruiseEnable;
    }

    public String getCruiseName() {
        return cruiseName;
    }

    public void setCruiseName(String cruiseName) {
        this.cruiseName = cruiseName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCruisePath() {
        return cruisePath;
    }

    public void setCruisePath(String cruisePath) {
        this.cruisePath = cruisePath;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public List<String> getCurrentCollectionName() {
        return currentCollectionName;
    }

    public void setCurrentCollectionName(List<String> currentCollectionName) {
        this.currentCollectionName = currentCollectionName;
    }

    public List<TimeSlice> getCruises() {
        return cruises;
    }

    public void setCruises(List<TimeSlice> cruises) {
        this.cruises = cruises;
    }

    /**
     * Starts from the field-by-field copy made by super.clone, then replaces both list references
     * with new ArrayLists: the strings are added into a new list, while each TimeSlice is cloned
     * itself. Both currentCollectionName and cruises must be non-null when this runs. If
     * super.clone throws CloneNotSupportedException, the trace is printed and null is returned.
     */
    @Override
    public CruiseConfig clone() {
        CruiseConfig mConfig = null;
        try {
            mConfig = (CruiseConfig) super.clone();
            List<String> mCurrentCollectionName = new ArrayList<>();
            mCurrentCollectionName.addAll(currentCollectionName);
            mConfig.setCurrentCollectionName(mCurrentCollectionName);
            List<TimeSlice> mCureses = new ArrayList<>();
            for (TimeSlice sch : cruises) {
                mCureses.add(sch.clone());
            }
            mConfig.setCruises(mCureses);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mConfig;
    }
}
