/*
 * Defines the lifecycle and lookup contract that BusinessImpl implements and BusinessManager
 * drives.
 */
package com.android.business;

public abstract class BusinessComponent {

    public abstract boolean start();

    public abstract boolean stop();

    public abstract BusinessModule getModule(String name);

    public abstract AppContext getConfig();
}
