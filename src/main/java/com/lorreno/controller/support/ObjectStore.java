/*
 * Listener that accepts every action through isListening but treats each callback as a no-op that
 * returns false. ViewControllerEx hands actions it reports as handled to stores of this type.
 */
package com.lorreno.controller.support;

import android.util.SparseArray;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store of objects that listens to actions.
 *
 */
public class ObjectStore implements Listener {

    private List<Object> pendingItems = new ArrayList<Object>();

    private Map<String, Object> stringKeyedItems = new HashMap<String, Object>();
    /**
     * SparseArray is Android's map from int keys to objects.
     */
    private SparseArray<Object> intKeyedItems = new SparseArray<Object>();
    private Map<Class<?>, Object> classKeyedItems = new HashMap<Class<?>, Object>();
    private Map<String, Object> namedItems = new HashMap<String, Object>();

    public ObjectStore() {

    }

    /**
     * Because this returns true, ViewControllerEx.dipatchToStore always calls onHandled on this
     * store.
     */
    @Override
    public boolean isListening(Event2 action) {
        return true;
    }

    @Override
    public boolean onWillHandle(Event2 action) {
        return false;
    }

    @Override
    public boolean onHandled(Event2 action) {
        return false;
    }

    @Override
    public boolean onCancelled(Event2 action) {
        return false;
    }

    @Override
    public boolean onException(Event2 action, Exception exception) {
        return false;
    }
}
