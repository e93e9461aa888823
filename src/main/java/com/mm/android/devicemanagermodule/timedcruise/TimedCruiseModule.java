/*
 * Registers three background handlers for the timed-cruise action events. Each handler picks its
 * events by name in canDispatch and does its work in canHandle against the channel provider.
 * ACTION_GET_DATA loads the cruise configs for a device id. The mode, stay-time and save-plan
 * actions share one handler that saves a supplied config list, and ACTION_TIMED_CRUISE_ENABLE
 * switches cruising on or off. Results travel back on the same event, as a payload or an error
 * code, and every canHandle returns true whether or not the provider call succeeded.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import com.android.business.cleanup.FileCleanupWrapper;
import com.android.business.entity.CruiseConfig;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.ForwardingListener;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.action.dispatch.AsyncDispatcher;

import java.util.List;

public class TimedCruiseModule extends ForwardingListener {
    {
        addAction(new FileCleanupWrapper(new AsyncDispatcher() {
            @Override
            public boolean canDispatch(Event2 event) {
                return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(event.getName());
            }

            @Override
            public boolean canHandle(Event2 event) {
                // Argument 0 is the device id. A BusinessException becomes the event's error code
                // and leaves the payload unset here.
                String devId = event.getString(0);
                try {
                    event.setPayload(ProviderManager.getChannelProvider().getCruiseConfigs(devId));
                } catch (BusinessException e) {
                    event.setErrorCode(e.errorCode);
                }
                return true;
            }
        }));

        addAction(new FileCleanupWrapper(new AsyncDispatcher() {
            @Override
            public boolean canDispatch(Event2 event) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(event.getName()) || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(event.getName()) || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(event.getName());
            }

            @Override
            public boolean canHandle(Event2 event) {
                // Argument 0 must be the whole config list and argument 1 the device id. A missing
                // list is reported as error code 9 without calling the provider.
                if (event.getObject(0) == null) {
                    event.setErrorCode(9);
                } else {
                    List<CruiseConfig> cruiseConfigs = (List<CruiseConfig>) event.getObject(0);
                    String devId = event.getString(1);
                    try {
                        // The list is echoed back as payload only when the provider reports
                        // success. When save returns false no payload is set, and the presenter's
                        // listener then has nothing to apply.
                        if (ProviderManager.getChannelProvider().saveCruiseConfigs(devId, cruiseConfigs)) {
                            event.setPayload(cruiseConfigs);
                        }
                    } catch (BusinessException e) {
                        event.setErrorCode(e.errorCode);
                    }
                }
                return true;
            }
        }));

        addAction(new FileCleanupWrapper(new AsyncDispatcher() {
            @Override
            public boolean canDispatch(Event2 event) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(event.getName());
            }

            @Override
            public boolean canHandle(Event2 event) {
                if (event.getObject(0) == null) {
                    event.setErrorCode(9);
                } else {
                    // Argument 0 is the requested on/off value, boxed as a Boolean, and argument 1
                    // is the device id.
                    boolean enable = (Boolean) event.getObject(0);
                    String devId = event.getString(1);
                    try {
                        // on failure report the previous state back
                        if (ProviderManager.getChannelProvider().setCruiseEnable(devId, enable)) {
                            event.setPayload(enable);
                        } else {
                            event.setPayload(!enable);
                        }
                    } catch (BusinessException e) {
                        event.setErrorCode(e.errorCode);
                    }
                }
                return true;
            }
        }));
    }
}
