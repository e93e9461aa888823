/*
 * Immutable holder of the three recording settings, set once in the constructor and exposed only
 * through getters; it also inherits DefaultPlayable's members.
 */
package com.lorreno.videoview.command;

/**
 * 录像参数：开始录像时先抓一张封面图，再把录像写到录像路径
 */
public class PlayOption extends DefaultPlayable {
    private String snapImagePath;
    private String recordPath;
    private int recordType;

    /**
     * Paths are stored as given, with no null check.
     */
    public PlayOption(String snapImagePath, String recordPath, int recordType) {
        this.snapImagePath = snapImagePath;
        this.recordPath = recordPath;
        this.recordType = recordType;
    }

    public String getSnapImagePath() {
        return snapImagePath;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getRecordType() {
        return recordType;
    }
}
