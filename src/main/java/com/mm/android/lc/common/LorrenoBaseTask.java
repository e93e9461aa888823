/*
 * Extends ClientModule with an initialize step that does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.client.ClientModule;

public class LorrenoBaseTask extends ClientModule {
    @Override
    public void initialize() {
    }

}
