/*
 * Records one event with an id, an object and a name, two integer costs, and start and stop
 * timestamps as longs. Two constructors fill it: the full one sets every field, while the short
 * one sets only the id and the costs, leaving object and name null and both timestamps zero.
 * Setters let callers fill or change any field afterwards, and toString prints all seven values.
 */
package com.mm.android.mobilecommon.entity;

public class EventBean extends DataInfo {
    private String id;
    private String object;

    private String name;
    private long startTimestamp;
    private long stopTimestamp;
    private int sslcost;
    private int apicost;

    /**
     * Argument order differs from field order: the two int costs come before the two long
     * timestamps, so passing them in field order puts the wrong values in.
     */
    public EventBean(String id, String object, String name, int sslcost, int apicost, long startTimestamp, long stopTimestamp) {
        this.id = id;
        this.object = object;
        this.name = name;
        this.sslcost = sslcost;
        this.apicost = apicost;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
    }

    /**
     * Form for events known only by id and costs; the explicit zeros match the default long value,
     * so a zero timestamp cannot be told apart from one never set.
     */
    public EventBean(String id, int sslcost, int apicost) {
        this.id = id;
        this.sslcost = sslcost;
        this.apicost = apicost;
        startTimestamp = 0;
        stopTimestamp = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long timestamp) {
        this.startTimestamp = timestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long timestamp) {
        this.stopTimestamp = timestamp;
    }

    public int getSslcost() {
        return sslcost;
    }

    public void setSslcost(int sslcost) {
        this.sslcost = sslcost;
    }

    public int getApicost() {
        return apicost;
    }

    public void setApicost(int apicost) {
        this.apicost = apicost;
    }

    @Override
    public String toString() {
        return "EventBean{" +
                "id='" + id + '\'' +
                ", object='" + object + '\'' +
                ", name='" + name + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", stopTimestamp=" + stopTimestamp +
                ", sslcost=" + sslcost +
                ", apicost=" + apicost +
                '}';
    }
}
