package com.android.business.provider;

public interface IDeviceProvider {
}
