/*
 * Drives one switch row in a device settings list that turns a channel's sound playback on or off.
 * The constructor shows the row only when the channel reports that capability, and it locks the
 * switch for shared channels. startTask reads the current state from the device network provider
 * into the switch. A switch click sends the opposite of the displayed state, and the row flips
 * only after the device confirms. Both requests report back through BusinessCallback objects kept
 * in fields so unInit can cancel them.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Play Sound Presenter.
 *
 */
public class PlaySoundPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {

  /**
   * Held so unInit can cancel a status read still in flight; each startTask call replaces it.
   */
  protected BusinessCallback loadTask;
  protected BusinessCallback switchTask;
  protected DHChannel channel;
  protected F model;

  public PlaySoundPresenter(T view, DHChannel channel) {
    super(view);
    this.channel = channel;
    // With a null channel, none of the row setup below runs and model stays null.
    if (this.channel != null) {
      boolean isSupportPlaySound = DeviceCapabilities.isChannelSoundPlay(this.channel);
      mItemOptions.setVisible(isSupportPlaySound);
      if (isSupportPlaySound) {
        mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_play_sound));
        model = (F) new DeviceModelImpl();
        //分享设备不支持设置
        boolean isShare = channel.isShared();
        mItemOptions.setSwitchEnable(!isShare);
      }
    }
  }

  @Override
  public void startTask() {
    loadTask = new BusinessCallback<T>(mView) {
      @Override
      public void onStart() {
        startLoading();
      }

      @Override
      protected void onCompleted() {
        stopLoading();
      }

      @Override
      protected void handleBusinessFinally(Message msg) {

        if (mView.get().isViewActive()) {
          // A what of 1 carries the current state as a Boolean in obj. Any other value marks the
          // row as failed and disables the switch, so no change can be sent from a state that was
          // never read.
          if (msg.what == 1) {
            boolean enable = (boolean) msg.obj;
            mItemOptions.setSwitchSelected(enable);
          } else {
            mItemOptions.setSubTitle(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
            mItemOptions.setSwitchEnable(false);
          }
        }
      }
    };
    ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), loadTask);
  }

  @Override
  public void unInit() {
    if (model != null) {
      model.release();
      model = null;
    }
    if (loadTask != null) {
      loadTask.cancle();
      loadTask.removeCallbacksAndMessages(null);
      loadTask = null;
    }
    if (switchTask != null) {
      switchTask.cancle();
      switchTask.removeCallbacksAndMessages(null);
      switchTask = null;
    }
  }

  @Override
  public void onSwitchClick(View button) {
    super.onSwitchClick(button);
    sendSoundSwitch();
  }

  private void sendSoundSwitch() {
    switchTask = new BusinessCallback<T>(mView) {
      @Override
      public void onStart() {
        startLoading();
      }

      @Override
      protected void onCompleted() {
        stopLoading();
      }

      @Override
      protected void handleBusinessFinally(Message message) {
        if (mView.get().isViewActive()) {
          if (message.what == 1) {
            boolean result = (Boolean) message.obj;
            if (result) {
              // The request asked for the inverse of the shown state, so a confirmed result is
              // applied by flipping the row: off becomes on, on becomes off.
              mItemOptions.setSwitchSelected(!mItemOptions.isSwitchSelected());
            } else {
              mView.get().showToastInfo(R.string.device_manager_operate_failed);
            }
          } else {
            mView.get().showToastInfo(R.string.device_manager_operate_failed);
          }
        }
      }
    };

    // Sends the negation of the selection as it reads after super.onSwitchClick returns; for
    // example, a row showing off sends true.
    ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), !mItemOptions.isSwitchSelected(), switchTask);
  }
}
