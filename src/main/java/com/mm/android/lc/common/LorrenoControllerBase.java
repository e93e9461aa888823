/*
 * Extends EventBus2 with an initialize step that does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.controller.EventBus2;

public class LorrenoControllerBase extends EventBus2 {
    @Override
    public void initialize() {
    }
}
