package com.android.business.provider;

/**
 * The channel provider as the device manager module implements it (routed as
 * "/DeviceManagerModule/provider/ChannelProvider"); the same calls as ChannelProvider, which
 * ProviderManager.getChannelProvider hands out.
 */
public interface IChannelProvider extends ChannelProvider {
}
