/*
 * Describes a list of tabs, each bean holding a default and a current icon name plus two picture
 * strings. Five index constants name positions 0 to 4. saveTabs writes the list as JSON under one
 * preference key, and getTabListFormCache reads it back, replacing a list that comes back null or
 * with fewer than five entries by five beans with empty names, so callers can index positions 0 to
 * 4 without a size check.
 */
package com.mm.android.mobilecommon.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class TabListInfo extends DataInfo {
    public static final int DEVICE_INDEX = 0;
    public static final int MESSAGE_INDEX = 1;
    public static final int SHOP_INDEX = 2;
    public static final int DISCOVER_INDEX = 3;
    public static final int MINE_INDEX = 4;
    private static final String TAB_INFO = "TAB_INFO";

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    public static class TabListBean extends DataInfo{
        private String iconNameDefault;
        private String iconName;
        private String iconPic;
        private String iconPicSelected;

        public String getIconNameDefault() {
            return iconNameDefault;
        }

        public void setIconNameDefault(String iconNameDefault) {
            this.iconNameDefault = iconNameDefault;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconPic() {
            return iconPic;
        }

        public void setIconPic(String iconPic) {
            this.iconPic = iconPic;
        }

        public String getIconPicSelected() {
            return iconPicSelected;
        }

        public void setIconPicSelected(String iconPicSelected) {
            this.iconPicSelected = iconPicSelected;
        }
    }

    private List<TabListBean> tabList;

    /**
     * Builds five new beans with both name fields set to the empty string and both picture fields
     * left null; each call returns a new list, so changes to it do not reach other callers.
     */
    public static List<TabListBean> getDefaultTabList() {
        List<TabListBean> defaultList = new ArrayList<>();
        String [] defaultName = {"", "", "", "", ""};
        for (int i=0; i<5; i++)
        {
            TabListBean bean = new TabListBean();
            bean.setIconName(defaultName[i]);
            bean.setIconNameDefault(defaultName[i]);
            defaultList.add(bean);
        }

        return defaultList;
    }

    /**
     * Stores the whole list as one JSON string under the TAB_INFO key, the same key
     * getTabListFormCache reads.
     */
    public static void saveTabs(Context context, List<TabListBean> tabList) {
        String info = JsonUtils.toJson(tabList);
        PreferenceHelper.getInstance(context.getApplicationContext()).putString(TAB_INFO, info);
    }

    public static  List<TabListBean> getTabListFormCache(Context context) {
        String info = PreferenceHelper.getInstance(context.getApplicationContext()).getString(TAB_INFO, "");
        // The anonymous TypeToken subclass keeps the generic List<TabListBean> type at runtime, so
        // Gson can build TabListBean objects rather than generic maps.
        List<TabListBean> tabList = (List<TabListBean>) JsonUtils.fromJsonType(info, new TypeToken<List<TabListBean >>(){}.getType());
        // A saved list with fewer than five tabs is dropped and replaced, not padded; three saved
        // tabs, for example, give back five default beans. Lists of five or more are returned as
        // they are.
        if (tabList == null || tabList.size() < 5) {
            String [] defaultName = {"", "", "", "", ""};
            tabList = new ArrayList<>();
            for (int i=0; i<5; i++)
            {
                TabListBean bean = new TabListBean();
                bean.setIconName(defaultName[i]);
                bean.setIconNameDefault(defaultName[i]);
                tabList.add(bean);
            }
        }
        return tabList;
    }
}
