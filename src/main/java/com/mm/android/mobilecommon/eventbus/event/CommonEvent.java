package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * A named event with no payload (such as PULL_DOWN_REFRESH), and, as DataMessageEvent, the named
 * event that carries a payload.
 */
public class CommonEvent extends BaseEvent {

    /** Posted when the device list's header is pulled down far enough to reload. */
    public static final String PULL_DOWN_REFRESH = "pull_down_refresh";

    public CommonEvent(String code) {
        super(code);
    }

    /**
     * A named event with an optional payload: a Bundle (also read as getExtras), an object, a
     * number, or a selected count out of a total. A payload that was not given reads as null or 0.
     * <p>
     * The DataMessageEvent classes of the packages base, data, event and message all extend this
     * one, so that a subscriber that checks for one of them also gets the events that the others
     * post (see each of them for which it is below).
     */
    public static class DataMessageEvent extends BaseEvent {

        private Bundle bundle;
        private Object data;
        private long id;
        private int count;
        private int total;

        public DataMessageEvent(String code) {
            super(code);
        }

        public DataMessageEvent(String code, Bundle bundle) {
            super(code);
            this.bundle = bundle;
        }

        public DataMessageEvent(String code, Object data) {
            super(code);
            this.data = data;
        }

        public DataMessageEvent(String code, long id) {
            super(code);
            this.id = id;
        }

        public DataMessageEvent(String code, int count, int total) {
            super(code);
            this.count = count;
            this.total = total;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public Bundle getExtras() {
            return bundle;
        }

        public Object getData() {
            return data;
        }

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public int getTotal() {
            return total;
        }
    }
}
