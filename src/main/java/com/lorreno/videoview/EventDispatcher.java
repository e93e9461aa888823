/*
 * Routes events through a tree of dispatchers. dispatchEvent offers an event to each registered
 * child in the order the children were added, until one consumes it. sendEvent first climbs the
 * parent links to the topmost dispatcher, so each event it sends starts at the top of the tree.
 * Each node keeps the root dispatcher it was built with, and that root, not the node itself,
 * becomes the parent of every child it adopts.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements Dispatcher {
    private final String tag;
    //父Dispatcher
    private Dispatcher parentDispatcher;
    //当前root的Dispatcher
    private Dispatcher rootDispatcher;
    //子Dispatcher集合
    private List<Dispatcher> childDispatchers;

    public EventDispatcher(Dispatcher pRootDispatcher) {
        tag = getClass().getSimpleName();
        rootDispatcher = pRootDispatcher;
        childDispatchers = new ArrayList<>();
    }

    @Override
    public void setParentDispatcher(Dispatcher pDispatcher) {
        parentDispatcher = pDispatcher;
    }

    @Override
    public void addChildDispatcher(Dispatcher pDispatcher) {
        // A contains check skips duplicates, so a child is added once and its parent is reassigned
        // only on that first add.
        if (!childDispatchers.contains(pDispatcher)) {
            childDispatchers.add(pDispatcher);
            pDispatcher.setParentDispatcher(rootDispatcher);
        }
    }

    @Override
    public void removeChildDispatcher(Dispatcher pDispatcher) {
        childDispatchers.remove(pDispatcher);
    }

    public List<Dispatcher> getChildDispatchers() {
        return childDispatchers;
    }

    @Override
    public Dispatcher getParentDispatcher() {
        return parentDispatcher;
    }

    @Override
    public boolean dispatchEvent(Event3 pEvent) {
        if (NullChecker.isNull(childDispatchers)) {
            Logger2.debug(tag, "dispatchEvent returned: mChildDispatchers == null");
            return false;
        }
        if (NullChecker.isNull(pEvent)) {
            Logger2.debug(tag, "dispatchEvent returned: event == null");
            return false;
        }
        // The first true wins, so later children never see an event that an earlier child
        // consumed.
        for (Dispatcher dispatcher : childDispatchers) {
            if (dispatcher.dispatchEvent(pEvent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendEvent(Event3 pEvent) {
        Dispatcher tempRootDispatcher = findRootDispatcher(rootDispatcher);
        // The boolean result is dropped, so callers cannot tell whether any dispatcher consumed
        // the event.
        tempRootDispatcher.dispatchEvent(pEvent);
    }

    /**
     * Follows getParentDispatcher recursively until it reaches a node with no parent. The parent
     * links must not form a cycle, or the recursion never ends.
     */
    Dispatcher findRootDispatcher(Dispatcher pDispatcher) {
        if (pDispatcher.getParentDispatcher() != null) {
            return findRootDispatcher(pDispatcher.getParentDispatcher());
        }
        return pDispatcher;
    }
}
