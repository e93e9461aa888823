/*
 * Lets the user pick a motion alarm sensitivity for one device channel from a list and writes the
 * choice to the device. onCreate finds views, reads extras and builds the list, in that order:
 * readIntentExtras sets the title and may start loadSensibility, whose handler updates the adapter
 * that setupViews creates. With the mobile-detect ability the list shows stall levels exchanged as
 * 1-based numbers; otherwise rows map by ordinal to ChannelInfo.SensitiveRange. Each load or save
 * hands the chosen row back to the caller as REMIND_SENSIBILITY_POSITION on the activity's own
 * intent.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;

/**
 * 提醒灵敏度
 * 
 */
public class RemindSensibilityActivity1 extends BaseFragmentActivity implements CommonTitle.CommonTitleListener {
    private CommonTitle titleBar;
    private ListView listView;
    private TextView emptyView;
    private View lineBelow;
    private View lineAbove;
    private RemindSensibilityAdapter adapter;


    private String deviceId;
    private String channelId;
    /**
     * When false, the list shows no highlight and taps save nothing.
     */
    private boolean enabled = true;
    /**
     * -1 means the caller supplied no current value, which makes the activity query the device for
     * it.
     */
    private int sensibilityIndex = -1;

    /**
     * Decides both which list is shown and which device calls load and save the value.
     */
    private boolean hasMobileDetect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_sensibility);
        findViews();
        readIntentExtras();
        setupViews();
    }

    private void findViews() {
        this.titleBar = (CommonTitle) findViewById(R.id.title);
        this.listView = (ListView) findViewById(R.id.lv_remind_sensibility);
        this.emptyView = (TextView) findViewById(R.id.tv_remind_sensibility_null);
        this.lineBelow = findViewById(R.id.sensibility_line_below);
        this.lineAbove = findViewById(R.id.sensibility_line_above);
    }

    private void readIntentExtras() {
        // Without extras every field keeps its default, and no load is started.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        if (getIntent().getExtras().containsKey("device_id")) {
            deviceId = getIntent().getStringExtra("device_id");
        }

        if (getIntent().getExtras().containsKey("channel_id")) {
            channelId = getIntent().getStringExtra("channel_id");
        }

        if (getIntent().getExtras().containsKey("REMIND_SENSIBILITY_INDEX")) {
            sensibilityIndex = getIntent().getIntExtra("REMIND_SENSIBILITY_INDEX", -1);
        }

        if (getIntent().getExtras().containsKey("REMIND_EANBLE")) {
            this.enabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
        }
        if (getIntent().getExtras().containsKey("PAAS_FLAG")) {
            if (getIntent().getBooleanExtra("PAAS_FLAG", false)) {
                titleBar.setTitleCenter(R.string.paas_device_remind_setting_sensibility);
            } else {
                titleBar.setTitleCenter(R.string.device_remind_setting_sensibility);
            }
        }

        if (getIntent().getExtras().containsKey("has_mobile_detect_ability")) {
            this.hasMobileDetect = getIntent().getBooleanExtra("has_mobile_detect_ability", false);
        }

        // Only an unknown index triggers a device query; a supplied index is shown as given.
        if (this.sensibilityIndex == -1) {
            loadSensibility();
        }
    }

    private void setupViews() {
        titleBar.initView(R.drawable.common_title_back, 0, getIntent() != null && getIntent().getBooleanExtra("PAAS_FLAG", false)
                ? R.string.paas_device_remind_setting_sensibility : R.string.device_remind_setting_sensibility);
        titleBar.setOnTitleClickListener(this);
        ProviderFactory.getStatisticsProvider().onEvent("E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");
        // Stall labels and sensitivity labels come from different arrays, so row positions mean
        // different things in the two modes.
        String[] selects = hasMobileDetect ? getResources().getStringArray(R.array.remind_stall_display_list)
                : getResources().getStringArray(R.array.remind_sensibility_display_list);
        this.adapter = new RemindSensibilityAdapter(R.layout.list_item_remind_sensibility, Arrays.asList(selects),
                this);
        this.adapter.setSelectedIndex(sensibilityIndex);
        this.adapter.setHighlightEnabled(enabled);
        this.listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps that isFastClick(500L) flags are dropped, so a quick double tap sends a
                // single request.
                if (!UiUtils.isFastClick(500L)) {
                    ProviderFactory.getStatisticsProvider().onEvent("E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");
                    if (enabled) {
                        saveSensibility(position);
                    }
                }
            }

        });
    }

    @Override
    public void onCommonTitleClick(int id) {
       
        switch (id) {
        case CommonTitle.ID_LEFT:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The selection changes before the request so the list responds at once; the handler then
     * confirms it or rolls it back.
     */
    private void saveSensibility(final int position) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The handler may run after the activity has gone, so in that case it touches no
                // views.
                if (isActivityDestory() || isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // The new position is put on the activity's own intent and that intent is set
                    // as the result, so the caller receives it when this screen finishes.
                    getIntent().putExtra("REMIND_SENSIBILITY_POSITION", position);
                    setResult(RESULT_OK, getIntent());  
                } else {
                    toast(R.string.live_set_failed);
                    // Rolls back to the index known when the screen opened.
                    adapter.setSelectedIndex(sensibilityIndex);
                    adapter.notifyDataSetChanged();
                }
            };
        };

        showProgressDialog(R.layout.common_progressdialog_layout);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        if (position < adapter.getCount()) {
            if (hasMobileDetect) {
                // Stalls are 1-based on the device: list position 2 is sent as stall 3.
                ProviderManager.getChannelProvider().setMotionDetectStall(deviceId, channelId, position +1,  handler);
            } else {
                // Relies on SensitiveRange declaring its values in list order and having at least
                // as many values as the list has rows.
                ProviderManager.getChannelProvider().setSensitiveRange(deviceId, channelId, ChannelInfo.SensitiveRange.values()[position],  handler);
            }           
        }
    }

    private void loadSensibility() {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestory() || isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if(msg.what == 1){
                    int position;
                    if (hasMobileDetect) {
                        // Converts back to a 0-based row: stall 3 selects row 2.
                        position = ((MotionRegionInfo)msg.obj).getStall() -1;
                    } else {
                        position = ((ChannelInfo.SensitiveRange)msg.obj).ordinal();
                    }
                    getIntent().putExtra("REMIND_SENSIBILITY_POSITION", position);
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                }else{
                    toast(ErrorMessages.getErrorMessage(msg.arg1, RemindSensibilityActivity1.this));
                    // On failure the list and both divider lines are hidden and the empty view is
                    // shown in their place.
                    emptyView.setVisibility(View.VISIBLE);
                    lineBelow.setVisibility(View.GONE);
                    lineAbove.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);

                    // Hands back the index the caller passed, which is -1 here since loading only
                    // runs when none was given.
                    getIntent().putExtra("REMIND_SENSIBILITY_POSITION", sensibilityIndex);
                }
                // RESULT_OK is set whether or not the load succeeded; only the extra tells the two
                // cases apart.
                setResult(RESULT_OK, getIntent()); 
            };
        };

        showProgressDialog(R.layout.common_progressdialog_layout);
        if (hasMobileDetect) {
            ProviderManager.getChannelProvider().getMotionRegionInfo(deviceId, channelId, handler); 
        } else {
            ProviderManager.getChannelProvider().getSensitiveRange(deviceId, channelId, handler); 
        }
    }
}
