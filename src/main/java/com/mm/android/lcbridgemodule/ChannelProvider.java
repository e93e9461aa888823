/*
 * Bridges channel operations to the SaaS provider and the device cache, both reached through
 * ProviderFactory, and reports each outcome to a caller-supplied Android Handler. Apart from the
 * empty init and release, each method wraps its work in a HandlerRunnable (a HandlerTask in
 * updateChannel). When the handler is non-null, a method sends what=1 with the result object on
 * success, or what=2 with an error code in arg1 when it catches a failure. Methods that resolve a
 * cached DHChannel through getChannel send nothing at all when that lookup returns null. PTZ and
 * panorama methods also refuse devices lacking both the PTZ and PT abilities, and the public-live
 * and cloud-storage methods write the server's answer into the device cache before reporting.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.task.HandlerTask;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.TimeRange;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this provider under a route path so it can be looked up through ARouter rather than
 * constructed directly; the class holds no fields, so every call works only from its arguments and
 * the ProviderFactory singletons.
 */
@Route(path = "/apiModule/provider/ChannelProvider")
public class ChannelProvider implements ChannelOperations<UniChannelInfo> {
    /**
     * Nothing to prepare: all collaborators are fetched from ProviderFactory on each call.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Nothing to free, since no state is kept between calls.
     */
    @Override
    public void release() {

    }

    /**
     * Resolves a channel identifier to its cached DHChannel by splitting it into the device serial
     * and the trailing channel index. Callers treat a null return as "send no message".
     */
    private DHChannel getChannel(String channelUuid) {
        String deviceSnCode = DeviceUtils.getSnCode(channelUuid);
        int channelCode = DeviceUtils.getTrailingIndex(channelUuid);
        // The integer index is concatenated with an empty string to form the string key the cache
        // lookup takes, so an index of 3 is looked up as "3".
        return ProviderFactory.getDeviceCacheManager().getChannel(deviceSnCode, channelCode+"");
    }

    @Override
    public void queryChannelByName(final String deviceSnCode, final String deviceName, final Handler handler) {
        // No try block here, so a BusinessException from the query leaves doWork and its handling
        // is left to HandlerRunnable; on success the list of charge service details is sent as the
        // what=1 payload.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The device name is passed straight through as the second query argument, with 5
                // * 1000 = 5000 as the final argument.
                List<ChargeServiceDetailInfo> result = ProviderFactory.getSaasProvider().queryChargeServiceDetails(deviceSnCode, deviceName, 5 * 1000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void buildPanorama(final String channelUuid, final String channelName, final Handler handler) {
        // Same shape as the other PTZ methods: look up the channel, reject devices without PTZ or
        // PT, call the provider, then report.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        // message what: 1 = success, 2 = failure; 3010 is reported when the device has no PTZ/PT ability
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                // Reports failure with 3010 in both arg1 and arg2 and skips the
                                // provider call entirely.
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        // The Boolean result of setPtzConfig becomes the what=1 payload; 45 * 1000
                        // = 45000 is passed as the last argument, as in the other PTZ calls.
                        boolean result = ProviderFactory.getSaasProvider().setPtzConfig(channel.getDeviceId(), channelName, 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Unlike the 3010 case, a provider failure carries its own errorCode in
                        // arg1 and a fixed 1 in arg2, which lets the receiver tell the two failure
                        // kinds apart.
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryPanoramaProgress(final String deviceSnCode, final Handler handler) {
        // The deviceSnCode argument is passed to getChannel, so it is parsed with the same serial
        // and trailing-index rules as a channel identifier.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(deviceSnCode);
                    if (channel != null) {
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        // The integer status from queryPtzStatus is autoboxed into the message
                        // object.
                        int result = ProviderFactory.getSaasProvider().queryPtzStatus(channel.getDeviceId(), 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void getPanoramaUrl(final String channelUuid, final Handler handler) {
        // Fetches the panorama data string for the channel's device and reports it; a null string
        // is still sent as the what=1 payload.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        String result = ProviderFactory.getSaasProvider().queryPtzConfig(channel.getDeviceId(), 45 * 1000);
                        if (result != null) {
                            // A non-null result is first used as the key for clearing the matching
                            // cached entry of this device, so the cache is cleared before the
                            // caller hears of the new value.
                            ProviderFactory.getDeviceCacheManager().clearDeviceByKey(channel.getDeviceId(), result);
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void stopBuildPanorama(final String channelUuid, final Handler handler) {
        // Calls resetPtz on the channel's device, after the same PTZ/PT ability check, and reports
        // its Boolean outcome.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        boolean result = ProviderFactory.getSaasProvider().resetPtz(channel.getDeviceId(), 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void moveToPanoramaPoint(final String channelUuid, final TimeRange timeRange, final Handler handler) {
        // Sends the requested time range to the device as its PTZ time window, after the same
        // PTZ/PT ability check.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        // Start and end are each cast to int before the call; timeRange is
                        // dereferenced without a null check, and only BusinessException is caught
                        // here.
                        boolean result = ProviderFactory.getSaasProvider().setPtzTimeRange(channel.getDeviceId(), (int) timeRange.getStart(), (int) timeRange.getEnd(), 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void controlPtz(final String channelUuid, final PtzReqParams ptzParams, final Handler handler) {
        // Converts a PtzReqParams request into speed components x, y and z and a duration, then
        // sends a single controlPtz command. Every value starts at zero, so any case not matched
        // below leaves it zero.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                double x = 0;
                double y = 0;
                double z = 0;
                long duration = 0;
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        if (!channel.hasAbilityInDevice("PTZ") && !channel.hasAbilityInDevice("PT")) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        // Only a Move operation sets any value; Locate, Stop and any other
                        // operation send all four values as zero.
                        if (ptzParams.getOperation() == PtzReqParams.Operation.Move) {
                            // Duration mapping: Long gives 10 * 1000 = 10000, Generral gives 500,
                            // Short gives 200; any other duration leaves 0.
                            if (ptzParams.getDuration() == PtzReqParams.Duration.Long)
                                duration = 10 * 1000;
                            else if (ptzParams.getDuration() == PtzReqParams.Duration.Generral)
                                duration = 500;
                            else if (ptzParams.getDuration() == PtzReqParams.Duration.Short)
                                duration = 200;

                            // Exactly one component is set per call: x = ±0.625 for Left/Right, y
                            // = ±0.625 for Up/Down, z = ∓0.5 for ZoomIn/ZoomOut. For example,
                            // Move, Right, Short sends (0.625, 0, 0, 200), while ZoomIn with Long
                            // sends (0, 0, -0.5, 10000).
                            if (ptzParams.getDirection() == PtzReqParams.Direction.Left) {
                                x = -0.625;
                            } else if (ptzParams.getDirection() == PtzReqParams.Direction.Right) {
                                x = 0.625;
                            } else if (ptzParams.getDirection() == PtzReqParams.Direction.Up) {
                                y = 0.625;
                            } else if (ptzParams.getDirection() == PtzReqParams.Direction.Down) {
                                y = -0.625;
                            } else if (ptzParams.getDirection() == PtzReqParams.Direction.ZoomIn) {
                                z = -0.5;
                            } else if (ptzParams.getDirection() == PtzReqParams.Direction.ZoomOut) {
                                z = 0.5;
                            }
                        } else if (ptzParams.getOperation() == PtzReqParams.Operation.Locate) {
                            // no movement: all speeds and the duration stay zero
                        } else if (ptzParams.getOperation() == PtzReqParams.Operation.Stop) {
                            // no movement: all speeds and the duration stay zero
                        }
                        // Unlike the other PTZ calls, this one also passes the channel id, so the
                        // command targets a single channel of the device.
                        boolean result = ProviderFactory.getSaasProvider().controlPtz(channel.getDeviceId(), channel.getChannelId(), x, y, z, duration, 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void setZoomLevel(final String channelUuid, final String channelAbility, final double channelValue, final Handler handler) {
        // Sets one channel value named by channelAbility and reports the resulting StatInfo.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        StatInfo result = ProviderFactory.getSaasProvider().setChannelValue(channel.getDeviceId(), channel.getChannelId(), channelAbility, channelValue, 45 * 1000);
                        // The single StatInfo is wrapped in a list so the receiver reads it the
                        // same way as the list from syncChannelInfo. The list can hold one null
                        // element.
                        List list = new ArrayList();
                        list.add(result);
                        if (handler != null) {
                            handler.obtainMessage(1, list).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Because this catch takes any Exception, a failure that is not a
                        // BusinessException is reported with arg1 = 1 in place of an error code.
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void syncChannelInfo(final String channelUuid, final List<Integer> type, final Handler handler) {
        // Queries the device's channel values for the requested type list and sends the StatInfo
        // list unchanged as the what=1 payload.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        // The device id, not the channel id, is passed, so the returned list is
                        // whatever the provider returns for the whole device for these types.
                        List<StatInfo> result = ProviderFactory.getSaasProvider().queryChannelValues(channel.getDeviceId(), type, 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void requestPublicLive(final String channelUuid, final int type, final Handler handler) {
        // Looks up the current public-live state by device serial and channel index text, without
        // the DHChannel cache, then mirrors it into the cache and reports it.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    // The serial and channel text are parsed directly from the identifier, so this
                    // path works even when no DHChannel is cached for it.
                    String sn = DeviceUtils.getSnCode(channelUuid);
                    String cn = DeviceUtils.getTrailingIndexText(channelUuid);
                    UniPublicLiveInfo result = ProviderFactory.getSaasProvider().queryPublicLive(sn, cn, 5 * 1000);
                    // The cache update runs before the message is sent: a null result or a result
                    // with no page resets the public expiry to 0L, and any other result stores its
                    // expiry and token.
                    if (result != null) {
                        if (result.getPage()==null){
                            ProviderFactory.getDeviceCacheManager().updatePublicExpire(sn, cn, 0L);
                        } else {
                            ProviderFactory.getDeviceCacheManager().updatePublicLiveInfo(sn, cn, result.getPublicExpire(), result.getToken());
                        }
                    }else {
                        ProviderFactory.getDeviceCacheManager().updatePublicExpire(sn, cn, 0L);
                    }
                    if (handler != null) {
                        // The result is sent even when null, so the receiver must handle a null
                        // what=1 payload.
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void requestPublicLiveWithEndTime(final String channelUuid, final int startTime, final long endTime, final Handler handler) {
        // Opens a public live stream ending at endTime, stores the returned expiry and token in
        // the cache, and reports the result.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    String sn = DeviceUtils.getSnCode(channelUuid);
                    String cn = DeviceUtils.getTrailingIndexText(channelUuid);
                    // Only endTime is passed to openPublicLive; a null result skips the cache
                    // update but is still reported.
                    UniPublicLiveInfo result = ProviderFactory.getSaasProvider().openPublicLive(sn, cn, endTime, 5 * 1000);
                    if (result != null) {
                        ProviderFactory.getDeviceCacheManager().updatePublicLiveInfo(sn, cn, result.getPublicExpire(), result.getToken());
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // The failure message carries a fixed 1 in arg1 rather than e.errorCode,
                        // so the receiver cannot see the server's code from this call.
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void closePublicLive(final String channelUuid, final int pageNo, final int pageSize, final Handler handler) {
        // Closes public live for the channel; a non-null reply resets the cached public expiry to
        // 0L before the result is reported.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    String sn = DeviceUtils.getSnCode(channelUuid);
                    String cn = DeviceUtils.getTrailingIndexText(channelUuid);
                    UniPublicLiveInfo result = ProviderFactory.getSaasProvider().closePublicLive(sn, cn, 5 * 1000);
                    if (result != null) {
                        ProviderFactory.getDeviceCacheManager().updatePublicExpire(sn, cn, 0L);
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // As in requestPublicLiveWithEndTime, arg1 is a fixed 1 here.
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void updateChannel(final String channelUuid, final String settingInfo, final String valueNameCode, final Handler handler) {
        // Uses HandlerTask with an execute method that declares no checked exception, so the
        // BusinessException has to be caught inside.
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    // The channel identifier itself is passed to the provider, with no cache
                    // lookup, so no null-channel path exists here.
                    boolean result = ProviderFactory.getSaasProvider().updateDevicePassword(channelUuid, settingInfo, valueNameCode, 5 * 1000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (handler != null) {
                        // The failure message carries more than the other methods: errorCode in
                        // arg1, expandCode in arg2, and errorDescription as the message object.
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void queryOverturnStatus(final String channelUuid, final Handler handler) {
        // Reports whether the channel's image is reversed as a Boolean; like queryChannelByName,
        // it has no try block.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                DHChannel channel = getChannel(channelUuid);
                if (channel != null) {
                    String result = ProviderFactory.getSaasProvider().queryReverseState(channel.getDeviceId(), channel.getChannelId(), 5 * 1000);
                    if (handler != null) {
                        // The payload is true only when the state string equals "reverse" ignoring
                        // case. A null state or any other text gives false, since equalsIgnoreCase
                        // returns false for null.
                        handler.obtainMessage(1, "reverse".equalsIgnoreCase(result)).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void updatePublicLiveEndTime(final String channelUuid, final String settingInfo, final int valueNameCode, final long duetime, final Handler handler) {
        // Changes the public-live end time to duetime and writes the returned expiry and token
        // into the cache, as requestPublicLiveWithEndTime does.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    String sn = DeviceUtils.getSnCode(channelUuid);
                    String cn = DeviceUtils.getTrailingIndexText(channelUuid);
                    // Only the serial, channel text and duetime reach the provider.
                    UniPublicLiveInfo result = ProviderFactory.getSaasProvider().updatePublicLive(sn, cn, duetime, 5 * 1000);
                    if (result != null) {
                        ProviderFactory.getDeviceCacheManager().updatePublicLiveInfo(sn, cn, result.getPublicExpire(), result.getToken());
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Failures again report a fixed 1 in arg1.
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void getSnapKeyList(final String deviceSnCode, final Handler handler) {
        // Fetches the snap key list of a device by serial code.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    SmartLockSnapKeyInfos info = ProviderFactory.getSaasProvider().querySnapKeys(deviceSnCode, 45 * 1000);
                    // A null list sends no message, so a caller waiting for what=1 or what=2 gets
                    // neither in that case.
                    if (info != null && handler != null) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void generateSnapKey(final GenerateSnapKeyParam param, final Handler handler) {
        // Asks the provider to create a snap key from param and reports the new key; a null key
        // sends no message.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    SmartLockSnapKeyInfo info = ProviderFactory.getSaasProvider().generateSnapKey(param, 45 * 1000);
                    if (info != null && handler != null) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void moveChannel(final String deviceSnCode, final String channelNum, final String baseDeviceStr, final Handler handler) {
        // Sends the serial, channel number and baseDeviceStr unchanged to updateChannelInfo and
        // reports its Boolean result.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    boolean result = ProviderFactory.getSaasProvider().updateChannelInfo(deviceSnCode, channelNum, baseDeviceStr, 45 * 1000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void startSiren(final String channelUuid, final String musicId, final Handler handler) {
        // Starts the siren on the channel's device with the given musicId and reports the returned
        // status.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        SoundCameraStatusInfo info = ProviderFactory.getSaasProvider().startSiren(channel.getDeviceId(), musicId, 45 * 1000);
                        // A null status sends no message. This is the same for querySiren.
                        if (info != null && handler != null) {
                            handler.obtainMessage(1, info).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void stopSiren(final String channelUuid, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        boolean result = ProviderFactory.getSaasProvider().stopSiren(channel.getDeviceId(), 45 * 1000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void querySiren(final String channelUuid, final String musicId, final Handler handler) {
        // Reads the siren status for musicId on the channel's device.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    DHChannel channel = getChannel(channelUuid);
                    if (channel != null) {
                        SoundCameraStatusInfo info = ProviderFactory.getSaasProvider().querySiren(channel.getDeviceId(), musicId, 45 * 1000);
                        if (info != null && handler != null) {
                            handler.obtainMessage(1, info).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void requestChannel(final ChannelRequest channelRequest, final Handler handler) {
        // Queries cloud storage state for the request, refreshes the cached storage strategy of
        // each device in the reply, and reports the list of device ids.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() {
                try {
                    CloudStateInfo info = ProviderFactory.getSaasProvider().queryCloudState(channelRequest, 10 * 1000);
                    // getStorageDeviceIds updates the cache as a side effect, so the cache is
                    // already current when the handler receives the list.
                    List<String> deviceAdapters = getStorageDeviceIds(info);
                    if (handler != null) {
                        handler.obtainMessage(1, deviceAdapters).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Builds the what=1 payload for requestChannel. A null state or null storage list gives an
     * empty list, not null.
     */
    private List<String> getStorageDeviceIds(CloudStateInfo cloudState) {
        List<String> deviceIds = new ArrayList<>();
        if (cloudState != null && cloudState.getDeviceStorages() != null)
            for (CloudStateInfo.DeviceStoragesBean storages : cloudState.getDeviceStorages()) {
                // Each entry writes its status and expiry into the cache for its device and
                // channel before its id is collected.
                ProviderFactory.getDeviceCacheManager().updateStorageStrategy(storages.getDeviceId(), storages.getChannelId(), storages.getStorageStrategyStatus(), storages.getStorageStrategyExpireTime());
                // Ids are appended in reply order with no de-duplication, so a device listed for
                // two channels appears twice.
                deviceIds.add(storages.getDeviceId());
            }
        return deviceIds;
    }

    @Override
    public void deleteSecretKey(final String deviceSnCode, final String type, final String keyId, final Handler handler) {
        // Deletes a key of the given type and id from the device named by serial code, then
        // reports the Boolean result.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    boolean result = ProviderFactory.getSaasProvider().deleteKeyAlias(deviceSnCode, type, keyId, 45 * 1000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }
}
