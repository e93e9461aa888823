/*
 * Declares a single no-argument start() operation for implementing classes.
 */
package com.mm.android.devicemanagermodule.common;

public abstract interface Startable
{
  public abstract void start();
}
