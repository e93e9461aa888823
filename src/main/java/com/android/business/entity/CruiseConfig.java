/*
 * Holds one cruise configuration: an on/off switch, name, mode, path, stay time, the names of
 * rules bound to the current path, and the list of Cruise rules. Its clone returns a deep enough
 * copy that the copy's lists and Cruise objects can be edited without touching the source: both
 * lists are rebuilt as new ArrayLists and each Cruise is cloned. The extension table inherited
 * from DataInfo is also copied into a new table by the superclass clone.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class CruiseConfig extends DataInfo
{
    private boolean cruiseEable; // 巡航开关
    private String cruiseName; // 巡航名称
    private int mode; // 巡航模式
    private String cruisePath; // 巡航路径
    private int stayTime;
    private List<String> currentCollectionName; // 当前巡航路径绑定的巡航规则
    private List<Cruise> cruises; // 巡航规则

    public boolean isCruiseEable()
    {
        return cruiseEable;
    }

    public void setCruiseEable(boolean cruiseEable)
    {
        this.cruiseEable = cruiseEable;
    }

    public String getCruiseName()
    {
        return cruiseName;
    }

    public void setCruiseName(String cruiseName)
    {
        this.cruiseName = cruiseName;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public String getCruisePath()
    {
        return cruisePath;
    }

    public void setCruisePath(String cruisePath)
    {
        this.cruisePath = cruisePath;
    }

    public int getStayTime()
    {
        return stayTime;
    }

    public void setStayTime(int stayTime)
    {
        this.stayTime = stayTime;
    }

    public List<String> getCurrentCollectionName()
    {
        return currentCollectionName;
    }

    public void setCurrentCollectionName(List<String> currentCollectionName)
    {
        this.currentCollectionName = currentCollectionName;
    }

    public List<Cruise> getCruises()
    {
        return cruises;
    }

    public void setCruises(List<Cruise> cruises)
    {
        this.cruises = cruises;
    }

    @Override
    public CruiseConfig clone()
    {
        CruiseConfig cruiseConfig = null;
        try
        {
            // DataInfo.clone copies the extension table; scalar fields and the two list references
            // come over as-is until replaced below.
            cruiseConfig = (CruiseConfig) super.clone();
            // A null currentCollectionName stays null in the copy.
            if (this.currentCollectionName != null)
            {
                List<String> currentCollectionNameTemp = new ArrayList<String>();
                // The names are Strings, so copying the references is enough to keep the two lists
                // independent.
                currentCollectionNameTemp.addAll(this.currentCollectionName);
                cruiseConfig.setCurrentCollectionName(currentCollectionNameTemp);
            }
            // A null cruises list stays null in the copy. Each Cruise is cloned on its own.
            if (cruises != null)
            {
                List<Cruise> cruisesTemp = new ArrayList<Cruise>();
                for (Cruise cruise : cruises)
                {
                    // Each element must be non-null, since clone is called on it; the copy's list
                    // holds the clones in the same order.
                    cruisesTemp.add(cruise.clone());
                }
                cruiseConfig.setCruises(cruisesTemp);
            }
        }
        catch (CloneNotSupportedException e)
        {
            // If super.clone fails, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return cruiseConfig;
    }
}
