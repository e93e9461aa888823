/*
 * Holds its own copy of a list of favourite item beans in a public final list.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import java.util.ArrayList;

public class FavItemList {

    public final ArrayList<FavAdapterItemBean> items = new ArrayList();

    public FavItemList(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
