/*
 * A plain holder extending DataInfo, filled through setters and read back through getters; it does
 * no checking or parsing, so the local time stays the exact string it was given.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * One opening of a door lock: its id, the key's name and kind, its local time (yyyyMMdd'T'HHmmss)
 * and title.
 */
public class UnlockRecordInfo extends DataInfo {
    /**
     * The names are matched by case, so any text turned into a KeyType with Enum.valueOf must
     * match exactly, including the capital P in fingerPrint; type stays null until set.
     */
    public static enum KeyType {
        password, card, fingerPrint, snapkey, face
    }

    private long recordId;
    private String name;
    private KeyType type;
    private String localTime;
    private String title;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
