/*
 * Delivers an activator to execution on a chosen ThreadMode and discards pending deliveries.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;

public interface IEventActivatorPoster {

    void post(IEventActivator eventActivator, ThreadMode threadMode);

    void clear();
}
