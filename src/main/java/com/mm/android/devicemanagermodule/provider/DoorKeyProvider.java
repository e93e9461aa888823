/*
 * Implements the door-key provider interface only by fetching the shared DoorKeyManager singleton
 * in init; the stored reference is not used anywhere else in this class.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.provider.IDoorkeyProvider;

@Route(path = "/DeviceManagerModule/provider/DoorKeyProvider")
public class DoorKeyProvider implements IDoorkeyProvider {

    private DoorKeyManager doorKeyManager;

    @Override
    public void init(Context context) {
        doorKeyManager = DoorKeyManager.getInstance();
    }
}
