/*
 * Controller that routes its work through one ForwardingListener. Gates added with addGate and
 * listeners added with addActionListener or addListener are registered on it, and post hands
 * actions straight to it. The controller registers itself there as a listener: isListening accepts
 * every action, and each callback returns false with no other effect.
 */
package com.lorreno.controller.support;

import android.util.SparseArray;

import com.lorreno.controller.ForwardingListener;
import com.lorreno.controller.Poster;
import com.lorreno.controller.action.dispatch.ActionGate;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of controller.
 */
public class BaseController implements Listener, Poster {

    /**
     * Created with the controller and never replaced, so getController always returns the instance
     * the constructor registered this controller on.
     */
    private ForwardingListener controller = new ForwardingListener();
    private List<Object> items = new ArrayList<Object>();
    private Map<String, Object> namedItems = new HashMap<String, Object>();
    private SparseArray<Object> sparseItems = new SparseArray<Object>();
    private Map<Class<?>, Object> classKeyedItems = new HashMap<Class<?>, Object>();
    private Map<String, Object> stringKeyedItems = new HashMap<String, Object>();
    private List<ControllerListener> listeners = new ArrayList<ControllerListener>();

    /**
     * Registers this controller as a listener of its ForwardingListener at construction, before
     * anything can be posted.
     */
    public BaseController() {
        controller.addListener(this);
    }

    public ForwardingListener getController() {
        return controller;
    }

    @Override
    public boolean isListening(Event2 action) {
        return true;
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
    public boolean onWillHandle(Event2 action) {
        return false;
    }

    @Override
    public boolean onException(Event2 action, Exception exception) {
        return false;
    }

    public void addActionListener(Listener listener) {
        getController().addListener(listener);
    }

    public void addListener(ControllerListener listener) {
        // The local list skips a listener that is already present by equals, but the
        // ForwardingListener registration below runs for repeats too.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        getController().addListener(listener);
    }

    public void reset() {

    }

    @Override
    public void post(Event2 action) {
        getController().post(action);
    }

    /**
     * Gates are stored only through ForwardingListener.addAction; this class keeps no copy of its
     * own.
     */
    public void addGate(ActionGate dispatcher) {
        getController().addAction(dispatcher);
    }
}
