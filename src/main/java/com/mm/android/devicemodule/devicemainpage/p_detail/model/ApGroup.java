package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a gateway's aps on the mode page: its title (which mode arms the aps, or that
 * they are always armed) and the aps under it.
 */
public class ApGroup {
    private String title;
    private List<DHAp> aps = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setAps(List<DHAp> aps) {
        this.aps = aps;
    }

    public List<DHAp> getApList() {
        return aps;
    }
}
