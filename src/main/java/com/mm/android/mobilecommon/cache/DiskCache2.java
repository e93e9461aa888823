/*
 * Bridges a storage layer to the Cache contract: subclasses read, write and delete lists of T1,
 * and convert and convertBack translate between T1 and T2. load reads everything, treats a null
 * read as empty and emits the converted list; save converts back before writing.
 */
package com.mm.android.mobilecommon.cache;

import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class DiskCache2<T1, T2> implements Cache<T1, T2> {
    public abstract List<T1> readAll();

    public abstract void writeAll(List<T1> list);
    public abstract List<T2> convert(List<T1> t1List);
    public abstract void deleteAll();
    public abstract List<T1> convertBack(List<T2> t2List);

    @Override
    public Observable load() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super List<T2>> subscriber) {
                Logger2.debug("avery", "Disk");
                List<T1> list = readAll();
                if (list == null) {
                    list = new ArrayList<T1>();
                }

                List<T2> converted = convert(list);

                // Completion is signalled only when storage held nothing; a non-empty read emits
                // its list and leaves the stream open.
                if (list == null || list.size() <= 0) {
                    subscriber.onNext(converted);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(converted);
                }

            }
        });
    }

    @Override
    public void save(List<T2> list) {
        writeAll(convertBack(list));
    }

    @Override
    public void clear() {
        deleteAll();
    }

}
