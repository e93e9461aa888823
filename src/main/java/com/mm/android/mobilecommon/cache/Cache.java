/*
 * Contract for a cache that loads as an observable, saves lists and clears.
 */
package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

public interface Cache<T1, T2> {
    Observable<T1> load();

    void save(List<T2> list);

    void clear();
}
