/*
 * Shows the smart door lock's advanced settings as six items: four on/off switches (face opening,
 * touch opening, open-door push, wide dynamic) and two volume pickers (talk volume and prompt
 * volume). A DeviceAbilityPresenter made in createPresenter gets the launching intent in initData
 * and loads the device state shortly after the views are bound. It reports back through the View2
 * callbacks below, which show or hide items, set switch states, names, loading spinners and
 * failure text, and disable items. User taps go the other way: a switch tap or a confirmed volume
 * choice becomes a presenter call carrying the requested value. The switches' displayed states
 * change only through the Checked callbacks.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceAbilityPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.CommonRollSelectDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.TreeMap;

/**
 *@ Description:智能门锁--高级设置
 */

public class LockAdvancedSettingActivity<T extends ChannelSettingContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements View.OnClickListener,ChannelSettingContract.View2, CommonItem.OnSwitchClickListener, CommonTitle.CommonTitleListener {

    /**
     * Wrapper rows around the face, touch and wide dynamic switches. The visibility callbacks hide
     * these rows, not the switch items inside them.
     */
    private View                        faceOpeningLayout;
    private CommonItem                  faceOpeningSwitch;
    private View                        touchOpeningLayout;
    private CommonItem                  touchOpeningSwitch;
    /**
     * The two volume items have no wrapper row, so setVideoEnabled and setRecordEnabled change
     * their own visibility.
     */
    private CommonItem                  talkVolumeSwitch;
    private CommonItem                  promptVolumeSwitch;
    private View                        wideDynamicLayout;
    private CommonItem                  wideDynamicSwitch;
    /**
     * Open-door push has no visibility callback, so it stays visible whatever the presenter
     * reports.
     */
    private CommonItem                  openDoorPushSwitch;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_lock_advanced_setting);
    }

    @Override
    protected View initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.lock_advanced_setting_title);
        // Only the left back icon is given; the right slot gets 0, and onCommonTitleClick handles
        // only the left index.
        commonTitle.initView(R.drawable.mobile_common_title_back,0,R.string.device_manager_advanced_setting);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void initViews() {
        super.initViews();
        faceOpeningLayout = findViewById(R.id.face_opening_layout);
        faceOpeningSwitch = (CommonItem)findViewById(R.id.face_opening_switch);
        faceOpeningSwitch.setTitle(R.string.device_manager_face_opening);
        faceOpeningSwitch.setSubVisible(false);
        // Every item starts with its loading indicator on. setAbilityStatusLoading and the
        // per-item Loading setters turn them off once the presenter reports.
        faceOpeningSwitch.setLoadingVisible(true);
        // Switch items report through onCommonSwitchClick, while the two volume items below use
        // the plain click listener and onClick.
        faceOpeningSwitch.setOnSwitchClickListener(this);
        touchOpeningLayout = findViewById(R.id.touch_opening_layout);
        touchOpeningSwitch = (CommonItem)findViewById(R.id.touch_opening_switch);
        touchOpeningSwitch.setTitle(R.string.device_manager_touch_opening);
        touchOpeningSwitch.setSubVisible(false);
        touchOpeningSwitch.setLoadingVisible(true);
        touchOpeningSwitch.setOnSwitchClickListener(this);
        talkVolumeSwitch = (CommonItem)findViewById(R.id.talk_volume_switch);
        talkVolumeSwitch.setTitle(R.string.device_manager_talk_volume);
        talkVolumeSwitch.setLoadingVisible(true);
        talkVolumeSwitch.setOnClickListener(this);
        promptVolumeSwitch = (CommonItem)findViewById(R.id.prompt_volume_switch);
        promptVolumeSwitch.setTitle(R.string.device_manager_prompt_volume);
        promptVolumeSwitch.setLoadingVisible(true);
        promptVolumeSwitch.setOnClickListener(this);
        openDoorPushSwitch = (CommonItem)findViewById(R.id.open_door_push_switch);
        openDoorPushSwitch.setTitle(R.string.device_manager_push_open_door_message);
        openDoorPushSwitch.setSubVisible(false);
        openDoorPushSwitch.setLoadingVisible(true);
        openDoorPushSwitch.setOnSwitchClickListener(this);
        wideDynamicLayout = findViewById(R.id.wide_dynamic_layout);
        wideDynamicSwitch = (CommonItem)findViewById(R.id.wide_dynamic_switch);
        wideDynamicSwitch.setTitle(R.string.device_manager_wide_dynamic);
        wideDynamicSwitch.setSubVisible(false);
        wideDynamicSwitch.setLoadingVisible(true);
        wideDynamicSwitch.setOnSwitchClickListener(this);
        // loadData runs after a 100 ms delay on a Handler tied to this thread's looper. It is
        // skipped if the activity was destroyed during that delay, so the presenter does not start
        // loading for a screen that is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestory()) {
                    presenter.loadData();
                }
            }
        },100L);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        // Assigned after super.createPresenter, so this DeviceAbilityPresenter, bound to this
        // activity as its View2, is the presenter the screen uses. The cast to T is unchecked.
        presenter = (T) new DeviceAbilityPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Passes the launching intent to the presenter; the activity itself reads nothing from the
        // intent.
        presenter.onNewIntent(getIntent());
    }
    /**
     * Kept in a field so the confirm listener can read the selection. Each showRollSelectDialog
     * call replaces it with a new dialog.
     */
    CommonRollSelectDialog rollSelectDialog ;
    /**
     * Opens the volume picker for one channel key with currentIndex preselected, and on confirm
     * sends the chosen index back under the same key. For example, tapping talk volume while the
     * presenter reports 2 opens the picker on the volum_2 entry; picking mute then sends
     * setChannelIndex("talksound", 0).
     */
    private void showRollSelectDialog(int currentIndex ,final String keyChannelType){
        rollSelectDialog = new CommonRollSelectDialog();
        rollSelectDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first; its selected index is still read from it
                // afterwards.
                if (rollSelectDialog != null) {
                    rollSelectDialog.dismiss();
                }
                if (presenter != null){
                    int selectItem = rollSelectDialog.getSelectedIndex();
                    presenter.setChannelIndex(keyChannelType, selectItem);
                }
            }
        });
        Bundle bundle = new Bundle();
        // Six levels keyed 0 to 5, with 0 for mute. Because the keys are contiguous and the
        // TreeMap sorts them, a position in the map equals its key.
        TreeMap<Integer,String> treeMap = new TreeMap<>();
        treeMap.put(0,getString(R.string.device_manager_mute));
        treeMap.put(1,getString(R.string.device_manager_volum_1));
        treeMap.put(2,getString(R.string.device_manager_volum_2));
        treeMap.put(3,getString(R.string.device_manager_volum_3));
        treeMap.put(4,getString(R.string.device_manager_volum_4));
        treeMap.put(5,getString(R.string.device_manager_volum_5));
        bundle.putSerializable("commonSourceInfo",treeMap);
        // Any key other than "talksound" gets the prompt volume title.
        bundle.putString("commonSelectDialogTitle", "talksound".equals(keyChannelType)
                ? getString(R.string.device_manager_talk_volume)
                : getString(R.string.device_manager_prompt_volume));
        // currentIndex is whatever presenter.indexOfChannel returned. It is passed to the dialog
        // unchanged, with no range check here.
        bundle.putInt("commonCurrentSelectedIndex",currentIndex);

        rollSelectDialog.setArguments(bundle);
        rollSelectDialog.show(getSupportFragmentManager(),"CommonRollSelectDialog");
    }

    /**
     * This confirmation appears only before face opening is turned on. The positive button reads
     * the switch again when pressed, so with the switch still off it sends setAllChannels(true).
     */
    private void showFaceOpeningDialog(){
        new LCAlertDialog.Builder(this).setTitle(R.string.device_manager_face_opening_dialog_tip)
                .setNegativeButton(R.string.common_cancel,null)
                .setPositiveButton(R.string.device_manager_face_opening_conform, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        presenter.setAllChannels(!faceOpeningSwitch.isSwitchSelected());
                    }
                }).create().show(getSupportFragmentManager(),null);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only the back icon is handled, and it closes the screen.
        switch (index){
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if ( presenter != null){
            int id = v.getId();
            if (id == R.id.open_door_push_switch) {
                presenter.setVideoOption(!openDoorPushSwitch.isSwitchSelected());
            } else if (id == R.id.touch_opening_switch) {
                presenter.setAudioOption(!touchOpeningSwitch.isSwitchSelected());
            } else if (id == R.id.face_opening_switch) {
                // Turning face opening off goes straight to the presenter; turning it on needs the
                // confirmation dialog first.
                if (faceOpeningSwitch.isSwitchSelected()){
                    presenter.setAllChannels(!faceOpeningSwitch.isSwitchSelected());
                } else {
                    showFaceOpeningDialog();
                }
            } else if (id == R.id.wide_dynamic_switch) {
                presenter.setRecordOption(!wideDynamicSwitch.isSwitchSelected());
            }
        }
    }

    @Override
    public void onClick(View v) {
         if ( presenter != null){
            int id = v.getId();
            // indexOfChannel supplies the preselected level. The same key string is passed on, so
            // the dialog title and the later setChannelIndex call both refer to that channel.
            if (id == R.id.talk_volume_switch) {  //语音音量
                showRollSelectDialog(presenter.indexOfChannel("talksound"),"talksound");
            } else if (id == R.id.prompt_volume_switch) {//输出音量
                showRollSelectDialog(presenter.indexOfChannel("playsound"),"playsound");
            }
        }
    }

    @Override
    public void setChannelEnabled(boolean enable) {
        if (faceOpeningLayout != null) {
            // Hides the whole face opening row, not just its switch.
            faceOpeningLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        // The audio flag controls the touch opening row.
        if (touchOpeningLayout != null) {
            touchOpeningLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVideoEnabled(boolean enable) {
        // The video flag controls the talk volume item.
        if (talkVolumeSwitch != null) {
            talkVolumeSwitch.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRecordEnabled(boolean enable) {
        // The record flag controls the prompt volume item.
        if (promptVolumeSwitch != null) {
            promptVolumeSwitch.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSnapEnabled(boolean enable) {
        // The snap flag controls the wide dynamic row.
        if (wideDynamicLayout != null) {
            wideDynamicLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void setAbilityStatusLoading(boolean loading) {
        if (faceOpeningSwitch != null && faceOpeningSwitch.getVisibility() == View.VISIBLE) {
            faceOpeningSwitch.setLoadingVisible(loading);
        }
        if (touchOpeningSwitch != null && touchOpeningSwitch.getVisibility() == View.VISIBLE) {
            touchOpeningSwitch.setLoadingVisible(loading);
        }
        if (wideDynamicSwitch != null && wideDynamicSwitch.getVisibility() == View.VISIBLE) {
            wideDynamicSwitch.setLoadingVisible(loading);
        }
        if (openDoorPushSwitch != null && openDoorPushSwitch.getVisibility() == View.VISIBLE) {
            openDoorPushSwitch.setLoadingVisible(loading);
        }
    }

    /**
     * The four Checked setters do no null check and must only be called after initViews has run.
     */
    @Override
    public void setFaceOpenDoorChecked(boolean checked) {
        faceOpeningSwitch.setSwitchSelected(checked);
    }

    @Override
    public void setTouchOpenDoorChecked(boolean checked) {
        touchOpeningSwitch.setSwitchSelected(checked);
    }

    @Override
    public void setWideDynamicChecked(boolean checked) {
        wideDynamicSwitch.setSwitchSelected(checked);
    }

    @Override
    public void setBeOpenedDoorChecked(boolean checked) {
        openDoorPushSwitch.setSwitchSelected(checked);
    }

    @Override
    public void showAbilityStatusFailed() {
        // Puts the load-failed text in the name area of each visible switch item. The volume items
        // have separate failure methods.
        if (faceOpeningSwitch != null && faceOpeningSwitch.getVisibility() == View.VISIBLE) {
            faceOpeningSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
        if (touchOpeningSwitch != null && touchOpeningSwitch.getVisibility() == View.VISIBLE) {
            touchOpeningSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
        if (wideDynamicSwitch != null && wideDynamicSwitch.getVisibility() == View.VISIBLE) {
            wideDynamicSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
        if (openDoorPushSwitch != null && openDoorPushSwitch.getVisibility() == View.VISIBLE) {
            openDoorPushSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
    }

    /**
     * The Loading setters below toggle one indicator each, the item their name says.
     */
    @Override
    public void setFaceOpenDoorLoading(boolean loading) {
        if (faceOpeningSwitch != null && faceOpeningSwitch.getVisibility() == View.VISIBLE) {
            faceOpeningSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void setTouchOpenDoorLoading(boolean loading) {
        if (touchOpeningSwitch != null && touchOpeningSwitch.getVisibility() == View.VISIBLE) {
            touchOpeningSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void setTalkVolumeLoading(boolean loading) {
        // The talk and prompt volume items are the ones that setVideoEnabled and setRecordEnabled
        // hide directly, so their Loading setters do nothing once those flags were false.
        if (talkVolumeSwitch != null && talkVolumeSwitch.getVisibility() == View.VISIBLE) {
            talkVolumeSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void setPlayVolumeLoading(boolean loading) {
        if (promptVolumeSwitch != null && promptVolumeSwitch.getVisibility() == View.VISIBLE) {
            promptVolumeSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void setWideDynamicLoading(boolean loading) {
        if (wideDynamicSwitch != null && wideDynamicSwitch.getVisibility() == View.VISIBLE) {
            wideDynamicSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void setBeOpenedDoorLoading(boolean loading) {
        if (openDoorPushSwitch != null && openDoorPushSwitch.getVisibility() == View.VISIBLE) {
            openDoorPushSwitch.setLoadingVisible(loading);
        }
    }

    @Override
    public void showChannelIndex(int index) {
        // The talk volume item shows the presenter's index through setName; the int is passed
        // through unchanged.
        if (talkVolumeSwitch != null) {
            talkVolumeSwitch.setName(index);
        }
    }

    @Override
    public void showChannelCount(int count) {
        // Whatever the name says, this fills the prompt volume item's name with the given int.
        if (promptVolumeSwitch != null) {
            promptVolumeSwitch.setName(count);
        }
    }

    @Override
    public void showTalkVolumeFailed() {
        // The failure text for talk volume is set without the visibility check that the switch
        // items get.
        if (talkVolumeSwitch != null) {
            talkVolumeSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
    }

    @Override
    public void showPlayVolumeFailed() {
        if (promptVolumeSwitch != null) {
            promptVolumeSwitch.setNoArrowName(R.string.device_manager_load_failed);
        }
    }

    /**
     * showAlertDialog, showDone and the three restrict calls each disable one item: touch, talk
     * volume, prompt volume, wide dynamic, and push, in that order. Face opening has no disable
     * callback.
     */
    @Override
    public void showAlertDialog() {
        if (touchOpeningSwitch != null) {
            // No method in this class enables an item again, so once disabled an item stays
            // disabled for the life of the activity.
            touchOpeningSwitch.setItemEnable(false);
        }
    }

    @Override
    public void showDone() {
        if (talkVolumeSwitch != null) {
            talkVolumeSwitch.setItemEnable(false);
        }
    }

    @Override
    public void restrictPlaySound() {
        if (promptVolumeSwitch != null) {
            promptVolumeSwitch.setItemEnable(false);
        }
    }

    @Override
    public void restrictWideDynamic() {
        if (wideDynamicSwitch != null) {
            wideDynamicSwitch.setItemEnable(false);
        }
    }

    @Override
    public void restrictBeOpenedDoor() {
        if (openDoorPushSwitch != null) {
            openDoorPushSwitch.setItemEnable(false);
        }
    }
}
