/*
 * The constructor shows the accessory's serial and, when the add's detail params exist, its image.
 * getGatewayList rebuilds the shared gateways list from the device cache. getSelectedIndex and
 * onNextClicked index into that same list, so it must be built first, and an index is meaningful
 * only until the next rebuild. onNextClicked stores the chosen gateway in the add info and then
 * calls the view's onHelpClicked.
 */
package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.GatewayListContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's gateways (smart hosts, and ARC or AGW gateways) that an accessory can pair to. The
 * chosen one becomes the gateway of the add.
 */
public class GatewayListPresenterImpl implements GatewayListContract.GatewayListPresenter {
    WeakReference<GatewayListContract.GatewayListView> viewRef;
    /**
     * This same list object is returned to the view, cleared and refilled on each getGatewayList
     * call.
     */
    private final List<UniDeviceInfo> gateways = new ArrayList<>();

    public GatewayListPresenterImpl(GatewayListContract.GatewayListView view) {
        viewRef = new WeakReference<>(view);
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        view.showApSn(info.getDeviceSn());
        DeviceAddDetail detail = info.getDevIntroductionInfo();
        // Without params no image is shown. A missing image key passes null to the view.
        if (detail != null && detail.getParams() != null) {
            view.showApImage(detail.getParams().get("AccessoryModeDeviceImage"));
        }
    }

    /** selectFilter: only online gateways are listed. */
    @Override
    public List<UniDeviceInfo> getGatewayList(boolean selectFilter) {
        gateways.clear();
        List<DHDevice> devices = ProviderFactory.getDeviceCacheManager().listAllDevices();
        if (devices != null) {
            for (DHDevice device : devices) {
                // Keeps a device only if its catalog is IHG (any case) or it is an ARC/AGW device.
                if (!DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog()) && !DeviceCapabilities.isArcOrAgwDevice(device)) {
                    continue;
                }
                UniDeviceInfo gateway = new UniDeviceInfo();
                gateway.setSnCode(device.getDeviceId());
                gateway.setName(device.getName());
                gateway.setState(device.getStatus());
                gateway.setBrand(device.getBrand());
                gateway.setAbility(device.getAbility());
                // Every entry is marked IHG, including ARC and AGW gateways.
                gateway.setCatalog(UniDeviceInfo.DeviceCatalog.IHG);
                // With the filter off, offline gateways are listed too.
                if (!selectFilter || gateway.isOnline()) {
                    gateways.add(gateway);
                }
            }
        }
        return gateways;
    }

    /** The gateway already chosen for this add, or the only online one; -1 for none. */
    @Override
    public int getSelectedIndex() {
        // A gateway matching the stored choice wins even when offline. For example, [A online, B
        // offline, C chosen] gives 2. Without a match, [A online, B offline] gives 0, and two
        // online gateways give -1, so the user must pick.
        DeviceAddInfo.GatewayInfo chosen = DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo();
        int online = -1;
        int onlineCount = 0;
        for (int i = 0; i < gateways.size(); i++) {
            if (chosen != null && gateways.get(i).getSnCode().equals(chosen.getDeviceId())) {
                return i;
            }
            if (gateways.get(i).isOnline()) {
                online = i;
                onlineCount++;
            }
        }
        // onlineCount is needed because a lone online gateway is preselected only when it is
        // unambiguous.
        return onlineCount == 1 ? online : -1;
    }

    @Override
    public void onNextClicked(int selectIndex) {
        // Rejects -1 from getSelectedIndex and any index from an older, longer list.
        if (selectIndex < 0 || selectIndex >= gateways.size()) {
            return;
        }
        UniDeviceInfo gateway = gateways.get(selectIndex);
        DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
        gatewayInfo.setDeviceId(gateway.getSnCode());
        // The address is set to the serial as well.
        gatewayInfo.setAddress(gateway.getSnCode());
        DeviceAddManager.getInstance().getDeviceAddInfo().setGatewayInfo(gatewayInfo);
        GatewayListContract.GatewayListView view = viewRef.get();
        if (view != null) {
            view.onHelpClicked();
        }
    }
}
