/*
 * Implements the config API for siren, encryption and share queries. Each method calls the SaaS
 * provider with a 15000 timeout and sends the result to the caller's Handler as message what 1.
 * The siren and encryption requests run as HandlerOnSubscribe tasks on the executor created in
 * init, so init must be called first. getChannelShareInfo instead uses a HandlerRunnable and also
 * reconciles the cached share-to-others state with the server's friend list.
 */
package com.mm.android.devicemodule.base.netprovider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.ConfigApi;

/**
 * Registered under this ARouter path; lookups by path depend on this exact string.
 */
@Route(path = "/DHDeviceModule/provider/DHChannelNetProvider")
public class ChannelNetProvider implements ConfigApi {

    /**
     * Created in init and null before it; every request except getChannelShareInfo submits its
     * task here.
     */
    DefaultSubscribeExecutor executor;

    @Override
    public void init(Context context) {
        executor = new DefaultSubscribeExecutor();
    }

    @Override
    public void unInit() {

    }

    @Override
    public void startSiren(final String devicdId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Returns the status object rather than a boolean. handler is dereferenced without
                // a null check here and in stopSiren, querySiren and getVerifyEncryptInfo, so
                // these calls need a non-null Handler.
                SoundCameraStatusInfo deviceChannelInfo = ProviderFactory.getSaasProvider().getSoundCameraStatus(devicdId, channelId, 15000);
                handler.obtainMessage(1, deviceChannelInfo).sendToTarget();
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void stopSiren(final String deviceId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Stops by device id alone, with no channel argument, and reports a boolean.
                boolean isGetDeviceInfoSucc = ProviderFactory.getSaasProvider().stopSiren(deviceId, 15000);
                handler.obtainMessage(1, isGetDeviceInfoSucc).sendToTarget();
            }
        };
        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void querySiren(final String deviceId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Uses querySoundCameraStatus, a different call from the getSoundCameraStatus used
                // in startSiren.
                SoundCameraStatusInfo deviceChannelInfo = ProviderFactory.getSaasProvider().querySoundCameraStatus(deviceId, channelId, 15000);
                handler.obtainMessage(1, deviceChannelInfo).sendToTarget();
            }
        };
        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void getVerifyEncryptInfo(final String deviceId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The encryption info object goes to the handler as-is.
                VerifyEncryptInfo encryptInfo = ProviderFactory.getSaasProvider().getVerifyEncryptInfo(deviceId, channelId, 15000);
                handler.obtainMessage(1, encryptInfo).sendToTarget();
            }
        };
        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void getChannelShareInfo(final String deviceId, final String channelId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getChannelShareInfo(deviceId, channelId, 15000);
                DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, String.valueOf(channelId));
                // Stays null when the channel is not cached, in which case the cache is left
                // untouched.
                String currentShareToOthersState = null;
                if (channel != null) {
                    boolean isShareToOthers = deviceShareInfo.getShareFriendInfolist().size() != 0;
                    currentShareToOthersState = DHChannel.ShareToOthersState.none.name();
                    // The four branches reduce to one rule: the result is shareToOthers when the
                    // server list is non-empty and the cached state is none or shareToOthers, and
                    // none otherwise. A cached value outside those two keeps the default none.
                    // Example: cached shareToOthers with an empty list gives none.
                    if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers()) && isShareToOthers) {
                        currentShareToOthersState = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers()) && !isShareToOthers) {
                        currentShareToOthersState = DHChannel.ShareToOthersState.none.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers()) && isShareToOthers) {
                        currentShareToOthersState = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers()) && !isShareToOthers) {
                        currentShareToOthersState = DHChannel.ShareToOthersState.none.name();
                    }
                    // Written even when the state is unchanged.
                    ProviderFactory.getDeviceCacheManager().updateChannelShareToOthers(deviceId, channelId, currentShareToOthersState);
                }
                if (handler != null) {
                    // The server's share info is sent whether or not the channel was found in the
                    // cache.
                    handler.obtainMessage(1, deviceShareInfo).sendToTarget();
                }
            }
        };

    }

}
