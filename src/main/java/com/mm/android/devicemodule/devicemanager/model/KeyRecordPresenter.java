/*
 * Runs each KeyManagerModel request as a background task. The blocking call is wrapped in a
 * HandlerOnSubscribe and handed to the executor's IO path, and its return value is posted to the
 * caller's Handler as a message with what set to 1. Account-side lookups go through the SaaS
 * provider and device-side key work through the device custom provider. Paged unlock records and
 * snap keys go through the shared KeyRecordModel cache. A BusinessException leaves process before
 * any message is sent, so every what-1 message sent here carries a completed result.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class KeyRecordPresenter implements KeyManagerModel {

    /**
     * release sets this to null, so no task method may be called after release, or subscribeOnIo
     * is invoked on null.
     */
    private DefaultSubscribeExecutor taskExecutor = new DefaultSubscribeExecutor();
    /**
     * The model is a singleton, so its caches are shared by every presenter instance and outlive
     * this one.
     */
    private KeyRecordModel keyRecordModel = KeyRecordModel.getInstance();

    @Override
    public void release() {
        // The null check makes a second release a no-op.
        if (taskExecutor != null) {
            taskExecutor.unsubscribeAll();
            taskExecutor = null;
        }
    }

    @Override
    public void loadUnlockRecords(final String deviceId, final long startId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The time is read when the task runs on the IO thread, not when loadUnlockRecords
                // was called.
                int time = DateUtils.getCurrentTimeSeconds();
                List<UnlockRecordInfo> unlockRecordList = ProviderFactory.getSaasProvider().getUnlockRecords(deviceId,
                        startId, 20, time, 15000);
                // Reads the Handler again from the task. When it comes back null, the result is
                // dropped without notice.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, unlockRecordList).sendToTarget();
                }
            }
        };
        // Only queues the task: the method returns at once and the result arrives later on the
        // Handler's thread.
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void loadCallRecords(final String deviceId, final long startId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                int time = DateUtils.getCurrentTimeSeconds();
                // Has the same shape as loadUnlockRecords, with startId, 20, the run-time value
                // and 15000 forwarded unchanged.
                List<CallRecordInfo> callRecordList = ProviderFactory.getSaasProvider().getCallRecords(deviceId,
                        startId, 20, time, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, callRecordList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void fetchKeys(final String deviceId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Device keys come from the SaaS provider by device id alone.
                List<DevKeyInfo> devKeyList = ProviderFactory.getSaasProvider().getDevKeys(deviceId,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, devKeyList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void getSecretKey(final String deviceId, final String guardId, final String keyAlias, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The provider's SecretKeyInfo is posted as the message object exactly as
                // returned.
                SecretKeyInfo result = ProviderFactory.getSaasProvider().getSecretKey(deviceId, guardId, keyAlias,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void saveSecretKey(final String deviceId, final SecretKeyInfo keyInfo, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The boolean is boxed into the message object, so the receiver gets a Boolean in
                // msg.obj.
                boolean result = ProviderFactory.getSaasProvider().saveSecretKey(deviceId, keyInfo,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void deleteKeyAlias(final String deviceId, final String channeldId,final String keyAlias, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Forwards channeldId as the second argument, next to the alias being removed.
                boolean result = ProviderFactory.getSaasProvider().deleteKeyAlias(deviceId, channeldId,keyAlias,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }


    @Override
    public void refreshApUnlockRecords(final String deviceId,final String guardId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Passes guardId to the model as its channel id. The model replaces its cached
                // unlock records with the first page, and the posted list is that cache's shared
                // view.
                List<ApUnlockRecordInfo> unlockRecordList = keyRecordModel.refreshUnlockRecords(deviceId,guardId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, unlockRecordList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void loadMoreApUnlockRecords(final String deviceId, final String guardId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // An empty page surfaces as BusinessException 3033 from the model, so no message
                // is posted for it.
                List<ApUnlockRecordInfo> unlockRecordList = keyRecordModel.loadMoreUnlockRecords(deviceId, guardId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, unlockRecordList).sendToTarget();
                }
            }

        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void queryKey(final String deviceId, final String channelId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // AP keys are not cached; each call reads them fresh from the SaaS provider.
                List<ApKeyInfo> apKeyInfoList = ProviderFactory.getSaasProvider().getApKeys(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, apKeyInfoList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void saveApKey(final String deviceId, final String guardId, final ApKeyInfo apkeyInfo, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The save goes to the device custom provider, and only its boolean outcome is
                // posted.
                boolean result = ProviderFactory.getDeviceCustomProvider().saveKeyInfo(deviceId, guardId, apkeyInfo);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void refreshSnapKeys(final String deviceId, final String guardId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Replaces the snap-key cache, with guardId used as the channel id.
                List<ApSnapKeyInfo> snapKeyList = keyRecordModel.refreshSnapKeys(deviceId, guardId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, snapKeyList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void loadMoreSnapKeys(final String deviceId, final String guardId, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The end of paging shows up as BusinessException 3034, never as a message with an
                // empty list.
                List<ApSnapKeyInfo> snapKeyList = keyRecordModel.loadMoreSnapKeys(deviceId, guardId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, snapKeyList).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void obtainSnapKey(final String deviceId, final String guardId, final String keyIndex, final String verifyCode, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Forwards keyIndex and verifyCode as given and posts the single ApSnapKeyInfo
                // that is returned.
                ApSnapKeyInfo result = ProviderFactory.getDeviceCustomProvider().getSnapKey(deviceId, guardId, keyIndex, verifyCode);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }

    @Override
    public void resetSnapKey(final String deviceId, final String guardId, final String keyAlias, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The device provider's verifyKey result is posted as a Boolean under what 1.
                boolean result = ProviderFactory.getDeviceCustomProvider().verifyKey(deviceId, guardId, keyAlias);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.subscribeOnIo(task);
    }
}
