/*
 * Holds three registries for a view controller: posters to forward actions to, object stores, and
 * action listeners. Each is an ArrayList, and its getter returns the live list. The class's own
 * listener, dispatch and post methods take no action and return false, and ViewControllerEx
 * supplies the behaviour that reads these lists.
 */
package com.lorreno.controller.viewcontroller;

import com.lorreno.controller.Poster;
import com.lorreno.controller.event.Dispatchable;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.Listener;
import com.lorreno.controller.support.ObjectStore;

import java.util.ArrayList;
import java.util.List;

public class ViewControllerBase implements Dispatchable, Listener, Poster {
    private List<Poster> mControllers = new ArrayList<Poster>();
    private List<ObjectStore> mStores = new ArrayList<ObjectStore>();
    private List<Listener> mActionListeners = new ArrayList<Listener>();

    public ViewControllerBase() {

    }

    /**
     * Duplicates are allowed, so a controller added twice is posted to twice by ViewControllerEx;
     * removeController drops only the first match.
     */
    public void addController(Poster controller) {
        mControllers.add(controller);
    }

    public void removeController(Poster controller) {
        mControllers.remove(controller);
    }

    /**
     * Returns the backing list itself, so changing it while ViewControllerEx.post iterates it can
     * throw ConcurrentModificationException.
     */
    public List<Poster> getControllers() {
        return mControllers;
    }

    public void addActionListener(Listener listener) {
        mActionListeners.add(listener);
    }

    public void removeActionListener(Listener listener) {
        mActionListeners.remove(listener);
    }

    public List<Listener> getActionListeners() {
        return mActionListeners;
    }

    /**
     * Unlike controllers and listeners, a store equal to one already held is ignored, so each
     * store is notified once for each handled action.
     */
    public void addStore(ObjectStore store) {
        if (!mStores.contains(store)) {
            mStores.add(store);
        }
    }

    public void removeStore(ObjectStore store) {
        mStores.remove(store);
    }

    public List<ObjectStore> getStores() {
        return mStores;
    }

    @Override
    public boolean isListening(Event2 action) {
        return false;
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

    @Override
    public boolean dispatchAction(Event2 action) {
        return false;
    }

    @Override
    public void post(Event2 action) {

    }

}
