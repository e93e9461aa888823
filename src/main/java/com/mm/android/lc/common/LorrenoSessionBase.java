/*
 * Extends ServiceModule with an initialize step that does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.service.ServiceModule;

public class LorrenoSessionBase extends ServiceModule {
    @Override
    public void initialize() {
    }
}
