/*
 * Holds two enums for a remind setting: an on/off switch and a load status.
 */
package com.mm.android.devicemanagermodule.alarm;

public abstract interface IRemindSettingViewData
{
  public static enum SwitchState
  {
    On, Off;
  }

  public static enum Status
  {
    Loading, Offline, Failed, Success, forbidden;
  }
}
