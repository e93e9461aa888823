/*
 * Shows one gateway device, chosen by the DEVICE_UUID intent extra, with its icon, title,
 * sound-close and alarm controls, and the alarm peripherals attached to it. onCreate builds the
 * views, then loadDevice resolves the device from the cache and, only if it exists,
 * loadAlarmPeripherals fills apInfos and hands it to AlarmPeripheralAdapter. Each later resume
 * repeats both loads so changes made on other screens appear. Deleting, clearing, silencing and
 * refreshing each call a provider with a BusinessHandler that treats msg.what == 1 as success and
 * msg.arg1 as the error code.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GatewayActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener<ScrollView>,SwipeItemAdapter.OnItemChildClickListener{

    private PullToRefreshScrollView pullRefreshView;
    private CommonTitle titleBar;

    private TextView soundCloseButton;
    private TextView alarmButton;
    private View clearButton;
    private ListView apListView;
    private AlarmPeripheralAdapter apAdapter;
    /**
     * Peripherals currently shown; created in loadDevice, refilled by loadAlarmPeripherals, and
     * indexed by position in delete and item click.
     */
    private List<AlarmPeripheralInfo> apInfos;
    private String deviceUuid;
    private DeviceInfo device;
    private View emptyView;

    /**
     * Lets onResume skip the first resume, since onCreate has already loaded the device and
     * peripherals.
     */
    private boolean firstResume = true;
    /**
     * Pending refresh callback, kept so a new refresh can cancel the previous one before issuing
     * another request.
     */
    private BusinessHandler refreshCallback;
    /**
     * True only for an ARC-catalog device with exactly one channel; it picks the icons and which
     * extra the settings screen receives.
     */
    private boolean isArcDevice;
    /**
     * Channels of the device from the channel cache; stays null when the lookup throws.
     */
    private ArrayList<ChannelInfo> channels;
    private ImageView deviceIcon;
    private View apListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        initViews();
        loadDevice();
        // finish() does not stop onCreate, so this return is what keeps the later loads from
        // running without a device; refreshApList would otherwise read device.getAlarmGateState()
        // on null.
        if(device == null){
            return;
        }
        loadAlarmPeripherals();
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume){
            loadDevice();
            loadAlarmPeripherals();
        }
        firstResume = false;
    }

    private void initViews(){
        initTitle();
        pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pv_gateway);
        pullRefreshView.getRefreshableView().smoothScrollTo(0, 0);
        pullRefreshView.setOnRefreshListener(this);
        // Pulling is disabled here; refreshData still shows the refresh indicator itself through
        // setRefreshing.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        apListView = (ListView) findViewById(R.id.lv_aps);
        apListLayout = findViewById(R.id.layout_list);
        emptyView = findViewById(R.id.tv_ap_empty);
        soundCloseButton = (TextView) findViewById(R.id.tv_gateway_sound_close);
        clearButton = findViewById(R.id.iv_ap_clear);
        alarmButton = (TextView) findViewById(R.id.iv_gateway_alarm);
        deviceIcon = (ImageView)findViewById(R.id.tv_ap_icon);

        apListView.setOnItemClickListener(this);
        soundCloseButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
    }

    private void initTitle(){
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_setting_selector, 0);
        titleBar.setVisibleBottom(8);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener(){
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                case CommonTitle.ID_LEFT:
                    exitActivity();
                    break;
                case CommonTitle.ID_RIGHT:
                    Intent intent = new Intent(GatewayActivity.this,DeviceDetailActivity.class);
                    if(isArcDevice){
                        if(channels != null && channels.size() > 0){
                            intent.putExtra("CHANNEL_UUID", channels.get(0).getUuid()); // 传入通道信息表示该设备是单通道设备，请求通道类型的设备属性
                        }else{
                            intent.putExtra("DEVICE_UUID", device.getUuid());
                        }
                    }else{
                        intent.putExtra("DEVICE_UUID", device.getUuid());
                    }
                    // Request code 1000 is matched in onActivityResult, where a RESULT_OK from the
                    // settings screen closes this screen as well.
                    startActivityForResult(intent, 1000);
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gateway_sound_close) {
            ProviderFactory.getEventTracker().trackEvent("F05_device_ag_ignore_alarm", "F05_device_ag_ignore_alarm");
            ignoreAlarm();
        } else if (id == R.id.iv_ap_clear) {
            ProviderFactory.getEventTracker().trackEvent("device_gateway_emptyFittings", "device_gateway_emptyFittings");
            // An empty list only gets a toast; the confirmation dialog appears only when at least
            // one peripheral is listed.
            if(apInfos == null||apInfos.size() == 0){
                toast(R.string.dev_manager_ap_list_null);
            }else{
                showClearDialog();
            }
        } else if (id == R.id.iv_gateway_alarm) {
            onAlarmButtonClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored and the screen stays open.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            finish();
        }
    }

    private void ignoreAlarm(){
        // The callback below dismisses this dialog whether the request succeeds or fails.
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessHandler pvCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if(msg.what != 1){
                    // 除错误码11和12外都显示“关闭报警失败”
                    if(msg.arg1 == 12 || msg.arg1 == 11){
                        String errString = ErrorMessages.getErrorMessage(msg.arg1, GatewayActivity.this);
                        toast(errString);
                    }else{
                        toast(R.string.ap_linkage_close_alarm_fail);
                    }
                }
            }
        };
        // Passing false asks the provider to switch the audible and visual alarm off for the
        // device identified by its serial code.
        ProviderManager.getDeviceProvider().setAudibleVisualAlarm(device.getSnCode(),false,pvCallback);
    }

    private void loadDevice() {
        Bundle bundle = getIntent().getExtras();
        // finish() does not end this method, so the return is required to avoid reading a missing
        // extra.
        if(bundle == null || !bundle.containsKey("DEVICE_UUID")){//传入参数错误
            exitActivity();
            return;
        }
        deviceUuid = bundle.getString("DEVICE_UUID");
        try {
            // A BusinessException is only logged, and device keeps its previous value; on the
            // first load that is null, which leads to exit below.
            device = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
        } catch (BusinessException e1) {
            e1.printStackTrace();
        }
        if (null==device) {
            exitActivity();
        }else{
            // A fresh empty list is made on every load; loadAlarmPeripherals then fills it and
            // refreshApList gives it to the adapter.
            apInfos = new ArrayList<>();
            try {
                channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // Example: an ARC device with two channels is not treated as ARC here, so it gets the
            // SAM1000 or default icon instead of the single-channel one.
            isArcDevice = device.getCatalog() == DeviceInfo.DeviceCatalog.ARC && channels != null && channels.size() == 1;
            int icon = R.drawable.home_icon_g1;

            if (!isArcDevice) {
                if (device.getType() == DeviceInfo.DeviceType.SAM1000) {
                    icon = R.drawable.home_list_icon_alarmsystem;
                } else {
                    icon = R.drawable.home_icon_g1;
                }
            }

            deviceIcon.setImageResource(isArcDevice ? R.drawable.home_list_icon_tp1s : icon);
            // Any device with exactly one channel is titled by that channel's name, whatever its
            // catalog; otherwise the device name is used.
            titleBar.setTitleTextCenter((channels != null && channels.size() == 1) ? channels.get(0).getName() : device.getName());

            if(null!=soundCloseButton){
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift between devices.
                soundCloseButton.setVisibility(supportsSoundClose() ? View.VISIBLE : View.INVISIBLE);
            }
            if(null!=alarmButton){
                // The alarm button is hidden on every load, although updateAlarmButton still sets
                // its text and state.
                alarmButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateOfflineState(){
        // Controls change only for an offline device; an online device leaves them as they are.
        if(!device.isOnline()){
            clearButton.setEnabled(false);
            clearButton.setSelected(true);
            soundCloseButton.setEnabled(false);
            soundCloseButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));

            // The offline icon follows the same choice as loadDevice: the single-channel ARC icon,
            // the SAM1000 icon, or the default gateway icon.
            int image = R.drawable.home_list_icon_g1_offline;
            if(!isArcDevice){
                if(device.getType() == DeviceInfo.DeviceType.SAM1000){
                    image= R.drawable.home_list_icon_alarmsystem_offline;
                }else{
                    image= R.drawable.home_list_icon_g1_offline;
                }
            }

            deviceIcon.setImageResource(isArcDevice?
                    R.drawable.home_list_icon_tp1s_offline:image);
        }
    }

    private boolean supportsSoundClose(){
        // Needs a device with a non-null mode; a G1 device then always qualifies, and any other
        // type only if it reports the SLAlarm ability.
        if(device!=null&&device.getMode()!=null){
            if(device.getType() == DeviceInfo.DeviceType.G1){
                return true;
            }
            return device.hasAbility("SLAlarm");
        }
        return false;
    }

    /**
     * 加载报警外设（ap）数据，值来自于本地缓存数据，更新操作是在“页面下拉刷新”之后，获取网络数据，并更新本地数据缓存。
     *
     * @see #refreshData()
     * @see #onRefresh(PullToRefreshBase)
     */
    private void loadAlarmPeripherals(){
        if(device != null){
            updateAlarmButton(device.getAlarmGateState());
        }

        // On a BusinessException the list, the empty view and the offline state are all left
        // unchanged.
        try {
            ArrayList<AlarmPeripheralInfo> apaInfos = ProviderManager.getApCacheProvider().listAlarmPeripherals(deviceUuid);
            // Guards a call made before loadDevice has created the list.
            if(apInfos == null){
                apInfos = new ArrayList<>();
            }
            apInfos.clear();
            // The list is cleared and refilled rather than reassigned, so the object given to the
            // adapter on this load stays the same.
            apInfos.addAll(apaInfos);
            refreshApList();
            updateOfflineState();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    private void updateAlarmButton(DeviceInfo.AlarmGateState alarmGateState){
        // The state must not be null, since a switch on a null enum throws NullPointerException.
        // Cache states leave the button disabled and net states enable it, while selected marks
        // the on states; for example On_Cache shows "on" selected but disabled, and Off_Net shows
        // "off" unselected but clickable.
        switch(alarmGateState){
        case Unknown:
            alarmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_unknown, 0, 0);
            alarmButton.setEnabled(false);
            alarmButton.setText(R.string.dev_manager_gateway_alarm_unknown);
            break;
        case On_Cache:
            alarmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
            alarmButton.setSelected(true);
            alarmButton.setEnabled(false);
            alarmButton.setText(R.string.dev_manager_gateway_alarm_on);
            break;
        case On_Net:
            alarmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
            alarmButton.setSelected(true);
            alarmButton.setEnabled(true);
            alarmButton.setText(R.string.dev_manager_gateway_alarm_on);
            break;
        case Off_Cache:
            alarmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
            alarmButton.setSelected(false);
            alarmButton.setEnabled(false);
            alarmButton.setText(R.string.dev_manager_gateway_alarm_off);
            break;
        case Off_Net:
            alarmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
            alarmButton.setSelected(false);
            alarmButton.setEnabled(true);
            alarmButton.setText(R.string.dev_manager_gateway_alarm_off);
            break;
        default:
            break;
        }
    }

    private void refreshApList(){
        // The first call creates and attaches the adapter; later calls replace its items and
        // notify so the ListView redraws. The gate state is passed on both paths.
        if(apAdapter == null){
            apAdapter = new AlarmPeripheralAdapter(R.layout.list_ap_item, apInfos, this, this);
            apListView.setAdapter(apAdapter);
            apAdapter.setGateState(device.getAlarmGateState());
        }else{
            apAdapter.replaceItems(apInfos);
            apAdapter.setGateState(device.getAlarmGateState());
            apAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Exactly one of the empty message and the list container is visible at a time.
     */
    private void updateEmptyView(){
        if(apInfos == null || apInfos.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            apListLayout.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            apListLayout.setVisibility(View.VISIBLE);
        }
    }

    private void exitActivity(){
        this.finish();
    }

    @Override
    public void onItemChildClick(int viewType, final int position, int dataPosition) {
        // Only taps on the swipe menu open the delete dialog, and dataPosition is the index used
        // into apInfos.
        if (viewType == R.id.ll_menu) {
            showDeleteDialog(dataPosition);
        }
    }

    private void showDeleteDialog(final int position)
    {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_ap_list_del).setMessage(R.string.dev_manager_ap_list_del_msg).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener(){

            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                deleteApPeripheral(position);
            }
        }).build();
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }

    private void showClearDialog(){
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_ap_list_clear_list).setMessage(R.string.dev_manager_ap_list_clear_msg).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener(){
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                clearApList();
            }
        }).build();
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }

    private void deleteApPeripheral(final int position){
        // The bounds check runs when the user confirms, so a list that has shrunk since the dialog
        // opened returns without sending a request.
        if(apInfos== null || apInfos.isEmpty() || position<0 || position >= apInfos.size()){
            return;
        }
       showProgressDialog(R.layout.common_progressdialog_layout);
       BusinessHandler removeUndefenceCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if(msg.what == 1){
                    // On success the entry at the captured index is removed locally, and a
                    // device-deleted event is posted on the default EventBus for other
                    // subscribers.
                    apInfos.remove(position);
                    refreshApList();
                    EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                }else{
                    toast(ErrorMessages.getErrorMessage(msg.arg1,GatewayActivity.this));
                }
            }
        };
        ProviderManager.getApProvider().deleteAp(apInfos.get(position).getUuid(),removeUndefenceCallback);
    }

    private void clearApList(){
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessHandler deleteAllCallback = new BusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if(msg.what == 1){
                    // On success the local list is emptied directly rather than read again from
                    // the cache.
                    apInfos.clear();
                    refreshApList();
                }else{
                    toast(ErrorMessages.getErrorMessage(msg.arg1,GatewayActivity.this));
                }
            }
        };
        ProviderManager.getApProvider().clearAlarmPeripherals(deviceUuid, deleteAllCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position is used directly as the index into apInfos.
        if(null != apInfos && null != apInfos.get(position))
        {
            Intent intent = new Intent(this,DeviceDetailActivity.class);
            intent.putExtra("ap_uuid", apInfos.get(position).getUuid());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        reload();
        refreshData();
    }

    private void reload(){
    }

    private void onAlarmButtonClick(){
    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        // Without a device there is no serial code to refresh.
        if (device == null) {
            return;
        }
        pullRefreshView.setRefreshing(true);
        // A pending callback from an earlier refresh is cancelled and dropped before the new one
        // is created.
        if(refreshCallback != null){
            refreshCallback.cancle();
            refreshCallback = null;
        }
        refreshCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The indicator stops on every result; the isFinishing check then keeps a closing
                // screen from reloading or showing a toast.
                pullRefreshView.onRefreshComplete();
                if(isFinishing()){
                    return;
                }
                if(msg.what == 1){
                    // On success the screen reads the peripherals and gate state again through
                    // loadAlarmPeripherals.
                    loadAlarmPeripherals();
                }else{
                    // Failure maps arg1 to a string resource id, unlike the other callbacks, which
                    // build the message string.
                    int message = ErrorMessages.getErrorMessageId(msg.arg1);
                    toast(message);
                }
            }
        };
        ProviderManager.getDeviceProvider().refreshDevices(device.getSnCode(),refreshCallback);
    }
}
