package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items handed to a list view as a whole.
 */
public class ListContainer<T> {
    private final List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
