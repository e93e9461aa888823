/*
 * Maps video messages by id, so a page added later overwrites duplicates, while the map's
 * insertion order keeps the fetch order that getList copies out.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Video messages keyed by id, kept in the order they were fetched.
 */
public class VideoMessageFactory extends LinkedHashMap<Long, VideoMessageInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * A message whose id is already held replaces the old value but keeps the old position.
     */
    public void add(List<VideoMessageInfo> messages) {
        for (VideoMessageInfo message : messages) {
            put(message.getId(), message);
        }
    }

    public List<VideoMessageInfo> getList() {
        return new ArrayList<>(values());
    }

    /**
     * Whether any of the ids is held.
     */
    public boolean containsKey(List<Long> ids) {
        for (Long id : ids) {
            // The Object cast calls the map's own lookup instead of this List overload.
            if (containsKey((Object) id)) {
                return true;
            }
        }
        return false;
    }

    public void remove(List<Long> ids) {
        for (Long id : ids) {
            remove((Object) id);
        }
    }
}
