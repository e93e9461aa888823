/*
 * Adds and removes tags; the callback is passed as a String, not as an object.
 */
package com.mm.android.unifiedapimodule.tag;

import com.mm.android.mobilecommon.base.ModuleProvider;

public interface TagControl extends ModuleProvider {
    void addTag(String deviceId, String callback);

    void removeTag(String fileId, String callback);
}
