/*
 * Loads a channel's cruise configurations through the device model, shows the first one and checks
 * whether its settings are complete. onNewIntent must run first, because it resolves the channel
 * from the device cache, and loadData, the save paths and the ability checks all read that
 * channel. Loads and saves share one callback, which replaces cruiseConfigs with the returned list
 * and makes its first entry currentConfig. Mode and stay-time edits are made on clones and reach
 * the cached list only through that callback. The enable switch uses its own callback and changes
 * currentConfig in place once the device reports success.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.CruiseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class CruisePresenter<T extends CruiseContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements CruiseContract.Presenter {

    /**
     * First entry of cruiseConfigs after a successful load or save, and null until then;
     * getStayTime returns 0 while it is null, and the flag and collection checks need a load
     * first.
     */
    protected CruiseConfig currentConfig;

    protected DHChannel channel;

    protected F model;

    protected ArrayList<CruiseConfig> cruiseConfigs;

    /**
     * Shared by loadData and saveCruises; a what of 1 means success, and any other value shows the
     * error tip for the code in arg1.
     */
    protected BusinessHandler callback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onCompleted() {
            viewRef.get().cancelProgressDialog();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }
            if (msg.what == 1) {
                viewRef.get().onCruiseLoaded();
                viewRef.get().setCruiseEnabled(true);
                if (msg.obj != null) {
                    List<CruiseConfig> list = (List<CruiseConfig>) msg.obj;
                    // The list is cleared and refilled rather than replaced, so the reference that
                    // getCruiseList handed out stays current.
                    cruiseConfigs.clear();
                    cruiseConfigs.addAll(list);
                    if (!cruiseConfigs.isEmpty()) {
                        currentConfig = cruiseConfigs.get(0);
                        viewRef.get().showCruise(currentConfig);
                        checkCruise(currentConfig);
                    }
                }
            } else {
                // On failure the cruise controls are disabled and the cached list is left as it
                // was.
                viewRef.get().setCruiseEnabled(false);
                viewRef.get().showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, viewRef.get().getContextInfo()));
            }
        }
    };

    public CruisePresenter(T paramV) {
        super(paramV);
        initModel();
        cruiseConfigs = new ArrayList<>();
    }

    protected void initModel() {
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle args = intent.getExtras();
            String deviceId = args.getString("device_id");
            String channelId = args.getString("channel_id");
            // A channel missing from the cache makes the view refresh; channel stays null here,
            // and loadData would then fail when it reads it.
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null) {
                viewRef.get().refreshCruise();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling, clearing queued messages and dropping the references stops late results from
        // reaching the view; no other presenter method may be called after this.
        if (callback != null) {
            callback.cancle();
            callback.removeCallbacksAndMessages(null);
            callback = null;
        }
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
    }

    @Override
    public void loadData() {
        model.getCruiseConfigs(channel.getDeviceId(), channel.getChannelId(), callback);
    }

    @Override
    public void setCruiseFlag(final boolean flag) {
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.regularCruise.name(), flag, new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // The flag is applied locally only when the device answers true, so the new
                    // state shows without a reload.
                    if ((Boolean) msg.obj) {
                        currentConfig.setCruiseEnable(flag);
                        viewRef.get().showCruise(currentConfig);
                        checkCruise(currentConfig);
                    }
                } else {
                    viewRef.get().showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        });
    }

    @Override
    public boolean isCollectionSupported() {
        return channel.hasAbilityInDevice("CollectionPoint");
    }

    @Override
    public void setCruiseMode(int index) {
        // Edits go to clones so cruiseConfigs keeps the device's values until the save result
        // replaces them; only the first config is changed, so at least one must have been loaded.
        List<CruiseConfig> list = copyCruises(cruiseConfigs);
        list.get(0).setMode(index);
        // Mode 1 needs a positive stay time, so a stored 0 or negative value is replaced with 10
        // before saving.
        if (index == 1) {
            if (list.get(0).getStayTime() <= 0) {
                list.get(0).setStayTime(10);
            }
        }
        saveCruises(list);
    }

    @Override
    public void setStayTime(int time) {
        List<CruiseConfig> list = copyCruises(cruiseConfigs);
        list.get(0).setStayTime(time);
        saveCruises(list);
    }

    @Override
    public boolean hasEnoughCollections() {
        // Two or more collection names are needed, the same limit that checkCollections applies.
        return currentConfig.getCurrentCollectionName().size() >= 2;
    }

    @Override
    public int getStayTime() {
        if (currentConfig == null) {
            return 0;
        } else {
            return currentConfig.getStayTime();
        }
    }

    @Override
    public ArrayList<CruiseConfig> getCruiseList() {
        return cruiseConfigs;
    }

    @Override
    public DHChannel getCruiseChannel() {
        return channel;
    }

    @Override
    public void onCruiseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 204 && resultCode == Activity.RESULT_OK && data != null) {
            // Only request 204 with RESULT_OK is handled; the returned slices replace the first
            // config's cruises in place and are shown, with no call to the model.
            ArrayList list = (ArrayList) data.getSerializableExtra("TIME_SLICES_LIST");
            cruiseConfigs.get(0).getCruises().clear();
            cruiseConfigs.get(0).getCruises().addAll(list);
            currentConfig = cruiseConfigs.get(0);
            viewRef.get().showCruise(currentConfig);
        }
    }

    private void saveCruises(List<CruiseConfig> cruiseConfigs) {
        model.setCruiseConfig(channel.getDeviceId(), channel.getChannelId(), cruiseConfigs, callback);
    }

    private List<CruiseConfig> copyCruises(List<CruiseConfig> cruiseConfigs) {
        List<CruiseConfig> result = new ArrayList<>();
        for (CruiseConfig cruiseConfig : cruiseConfigs) {
            result.add(cruiseConfig.clone());
        }
        return result;
    }

    private void checkCruise(CruiseConfig cruiseConfig) {
        //巡航开启&工作模式支持&非共享用户才需要去检查设置的巡航是否合法
        if (!cruiseConfig.isCruiseEnable() || currentConfig.getMode() == -1 || channel.isShared()) {
            return;
        }
        // Mode 0 only needs a non-empty cruise list. Other modes need two collections, then
        // cruises, then a positive stay time, and && stops at the first failure so the view gets
        // one prompt at a time.
        if (currentConfig.getMode() == 0) {
            checkCruisesNotEmpty();
        } else if (checkCollections() && checkCruisesNotEmpty()) {
            checkStayTime();
        }
    }

    private boolean checkCruisesNotEmpty() {
        boolean result = true;
        if (currentConfig.getCruises().isEmpty()) {
            viewRef.get().showCruiseList();
            result = false;
        }
        return result;
    }

    private boolean checkCollections() {
        boolean result = true;
        if (currentConfig.getCurrentCollectionName().size() < 2) {
            viewRef.get().showCruiseEmpty();
            result = false;
        }
        return result;
    }

    private boolean checkStayTime() {
        boolean result = true;
        if (currentConfig.getStayTime() <= 0) {
            viewRef.get().showAlertDialog();
            result = false;
        }
        return result;
    }
}
