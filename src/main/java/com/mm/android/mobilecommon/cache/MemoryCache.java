/*
 * Keeps T2 items in an in-memory list whose mutators are synchronized on the cache; load emits
 * that same list when it has entries, or just completes with no item when it is empty.
 */
package com.mm.android.mobilecommon.cache;

import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class MemoryCache<T1, T2> implements Cache<T1, T2> {
    public List<T2> items = new ArrayList();

    public abstract boolean onAdd(T2 item, boolean flag);

    @Override
    public Observable load() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super List<T2>> subscriber) {
                Logger2.debug("avery", "memory");
                if (items.size() != 0) {
                    Logger2.debug("avery", "" + items.size());
                    subscriber.onNext(items);
                } else {
                    subscriber.onCompleted();
                }

            }
        });
    }

    public synchronized void remove(T2 t2) {
        this.items.remove(t2);
    }

    @Override
    public synchronized void save(List<T2> list) {
        List<T2> copy = new ArrayList<>();
        // Copying first means save(getItems()) appends a duplicate of each entry instead of
        // changing the list while iterating it.
        copy.addAll(list);
        for (T2 t2 : copy) {
            // onAdd is called with true before each insert and its boolean result is not used.
            this.onAdd(t2, true);
            this.items.add(t2);
        }
    }

    public synchronized void addFirst(List<T2> list) {
        List<T2> copy = new ArrayList<>();
        copy.addAll(list);
        for (T2 t2 : copy) {
            this.onAdd(t2, true);
            // Each item goes to index 0, so the batch ends up reversed: items [x] with
            // addFirst([a, b]) becomes [b, a, x].
            this.items.add(0, t2);
        }
    }

    public synchronized void removeItems(List<T2> list) {
        this.items.removeAll(list);
    }

    @Override
    public synchronized void clear() {
        this.items.clear();
    }

    /**
     * Returns the backing list itself, so later changes show through to the caller.
     */
    public synchronized List<T2> getItems() {
        return this.items;
    }

}
