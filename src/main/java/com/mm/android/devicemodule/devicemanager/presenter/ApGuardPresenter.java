/*
 * Presents the guard settings of one accessory of a device. The intent's device and accessory ids
 * are resolved through the model, and the guard switch is loaded and saved as the accessories
 * channel detail. The guard time plan is fetched and passed to the inherited applyTimeSlices. The
 * three handlers are fields built once when the presenter is constructed and reused by every call,
 * and each ignores results once the view is no longer active.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.GuardPlanContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

public class ApGuardPresenter<T extends GuardPlanContract.View2, F extends DeviceManagerModel> extends TimeSlicePresenter2<T>
        implements GuardPlanContract.Presenter
{

    protected DHAp ap;

    protected boolean enabled;

    protected ApGuardPlanInfo guardPlan;

    protected F model;
    /**
     * Field initializers run after the superclass constructor, so viewRef is already set when
     * these handlers capture it; createModel runs after them.
     */
    protected BusinessHandler enableTask = new BusinessCallback<T>(viewRef)
    {

        @Override
        public void onStart()
        {
        }

        @Override
        protected void onCompleted()
        {
        }

        @Override
        protected void handleBusinessFinally(Message msg)
        {
            if (!viewRef.get().isViewActive())
            {
                return;
            }
            if (msg.what == 1)
            {
                // The loaded state is kept in enabled so a later save result can show it.
                enabled = (boolean) msg.obj;
                viewRef.get().showGuardSwitch(enabled);
            }
            else
            {
                viewRef.get().showToastInfo(R.string.device_manager_save_failed);
            }
        }

    };
    protected BusinessHandler saveTask = new BusinessCallback<T>(viewRef)
    {

        @Override
        public void onStart()
        {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onCompleted()
        {
            viewRef.get().cancelProgressDialog();
        }

        @Override
        protected void handleBusinessFinally(Message msg)
        {
            if (!viewRef.get().isViewActive())
            {
                return;
            }
            if (msg.what == 1)
            {
                // Both a false result and a non-success what end in the same save-failed toast;
                // the switch is redrawn, with the value setGuardEnabled stored, only on a true
                // result.
                boolean success = (boolean) msg.obj;
                if (success)
                {
                    viewRef.get().showGuardSwitch(enabled);
                }
                else
                {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
            else
            {
                viewRef.get().showToastInfo(R.string.device_manager_save_failed);
            }
        }

    };

    protected BusinessHandler planTask = new BusinessCallback<T>(viewRef)
    {

        @Override
        public void onStart()
        {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onCompleted()
        {
            viewRef.get().cancelProgressDialog();
        }

        @Override
        protected void handleBusinessFinally(Message msg)
        {
            if (!viewRef.get().isViewActive())
            {
                return;
            }
            if (msg.what == 1)
            {
                guardPlan = (ApGuardPlanInfo) msg.obj;
                applyTimeSlices(guardPlan.getRules());
            }
            else
            {
                // Failures map the error code in arg1 to a message using the view's context.
                viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
            }
        }

    };

    public ApGuardPresenter(T view)
    {
        super(view);
        createModel();
    }

    /**
     * Hook called from the constructor; an override runs before the subclass's own field
     * initializers, so it must not depend on them.
     */
    protected void createModel()
    {
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null)
        {
            return;
        }
        String deviceId = intent.getExtras().getString("device_id");
        String apId = intent.getExtras().getString("ap_id");
        this.ap = model.getAp(deviceId, apId);
        // Without a matching accessory the page closes, since every other call reads ap.
        if (ap == null)
        {
            viewRef.get().closePage();
        }
    }

    @Override
    public void onDestroy()
    {
        if (model != null)
        {
            model.release();
            model = null;
        }
        if (enableTask != null)
        {
            enableTask.cancle();
            enableTask.removeCallbacksAndMessages(null);
            enableTask = null;
        }
        if (saveTask != null)
        {
            saveTask.cancle();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }
        if (planTask != null)
        {
            planTask.cancle();
            planTask.removeCallbacksAndMessages(null);
            planTask = null;
        }
    }

    @Override
    public void setGuardEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // The requested state is stored before the save so saveTask can show it when the save
        // succeeds.
        model.setChannelDetail(ap.getDeviceId(), ap.getApId(), "accessories", this.enabled, saveTask);
    }

    @Override
    public void loadData()
    {
        model.startChannelDetail(ap.getDeviceId(), ap.getApId(), "accessories", enableTask);
    }

    @Override
    public boolean isGuardEnabled()
    {
        // Compares the cached accessory's enable string with the name of ApEnable.on, ignoring
        // case; it reads the cached ap, not the loaded enabled field.
        return DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable());
    }

    @Override
    public ApGuardPlanInfo getGuardPlan()
    {
        return guardPlan;
    }

    @Override
    public boolean hasApAbility(String guardName)
    {
        return ap.hasAbility(guardName);
    }

    @Override
    public void loadTimeSlices()
    {
        model.getApGuardPlan(ap.getDeviceId(), ap.getApId(), planTask);
    }

}
