/*
 * Mutable holder for the parameters of a paged list query: filter criteria (category, device name,
 * region, keyword, id list, start and end time), paging position (offset, cursor, page, page size,
 * total) and a few flags. Each field is set on its own, with no logic tying offset, page and
 * cursor together. Defaults are filter "all", page 1, page size 30, retry limit 2, enabled true
 * and last sync time -1.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

public class PageQuery {
    private String category;
    private String deviceName;

    /**
     * offset and total start at 0, and the setters take any int, including negatives.
     */
    private int offset;
    private int total;

    private long startTime;
    private long endTime;

    private String region;


    private String cursor;
    /**
     * Starts as "all" until setFilter replaces it, and setFilter also accepts null.
     */
    private String filter = "all";
    /**
     * Page numbering starts at 1 here, not 0.
     */
    private int page = 1;
    private int pageSize = 30;

    /**
     * retryLimit has no setter, so every instance reports the initial 2.
     */
    public int getRetryLimit() {
        return retryLimit;
    }

    private int retryLimit = 2;

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCursor() {
        return this.cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getFilter() {
        return this.filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show through here; passing null replaces the default empty list with null.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }


    private boolean enabled = true;

    /**
     * Starts at -1 so an unset value differs from a time of 0.
     */
    private long lastSyncTime = -1;//上次同步时间

    private String keyword;

    /**
     * Starts as an empty ArrayList, so ids is non-null unless setIds(null) is called.
     */
    private List<String> ids = new ArrayList<>();
}
