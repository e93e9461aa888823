package com.mm.android.unifiedapimodule.tag;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * Both calls take the callback as a String, not as a callback object.
 */
public interface TagControl extends BaseProvider {
    void addTag(String deviceId, String callback);

    void removeTag(String fileId, String callback);
}
