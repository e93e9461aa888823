package com.lorreno.videoview;

/**
 * 事件分发器接口。事件由sendEvent送到根分发器，再由dispatchEvent逐级下发给子分发器，
 * 直到有一个返回true。
 */
public interface Dispatcher {
    void setParentDispatcher(Dispatcher parent);

    Dispatcher getParentDispatcher();

    void addChildDispatcher(Dispatcher child);

    void removeChildDispatcher(Dispatcher child);

    /**
     * @return true when the event was handled and must go no further
     */
    boolean dispatchEvent(Event3 event);

    void sendEvent(Event3 event);
}
