/*
 * Shows the snap keys of one device, opens a key's detail or the setting screen for a new key, and
 * keeps a local count of unused keys to limit creation. readIntent reads the device and channel
 * ids, builds the model and the adapter, checks authority and starts the first load. Each load
 * goes through the channel provider and ends in businessHandler, which refills snapKeys and
 * switches between the content and retry layouts. Results from the setting and detail screens
 * patch snapKeys and the count in place, then start a fresh load that overwrites both.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.SnapKeyListAdapter;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyListActivity extends BaseFragmentActivity implements SnapKeyListAdapter.OnSnapKeyClickListener, CommonTitle.CommonTitleListener {

    private TextView emptyView;
    private ListView listView;
    private SnapKeyListAdapter adapter;
    private String deviceId;
    private Button generateButton;
    public CommonTitle title;
    private String channelId;
    private boolean hasAuthority;
    /**
     * Unused-key count as last reported by the server, adjusted locally when a key is added or
     * removed; addSnapKey refuses at 5 or more.
     */
    private int unusedKeyCount; //is count of not used SnapKeys

    private RelativeLayout contentLayout;
    private RelativeLayout retryLayout;
    private Button retryButton;

    /**
     * Both branches first dismiss the progress dialog shown by loadSnapKeys and zero
     * unusedKeyCount, so a failed load leaves the count at 0.
     */
    private BusinessHandler businessHandler = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            unusedKeyCount = 0;
            // what == 1 marks success, with msg.obj holding a SmartLockSnapKeyInfos; any other
            // value is a failure whose error code is in arg1.
            if (msg.what == 1) {
                // Cleared and refilled in place, because onSnapKeyClick and onActivityResult index
                // into this same list.
                snapKeys.clear();
                SmartLockSnapKeyInfos infos = (SmartLockSnapKeyInfos) msg.obj;
                unusedKeyCount = infos.getUnUsedKeyCount();
                snapKeys.addAll(infos.getK5SnapKeyList());
                refreshList(snapKeys);
                contentLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
            } else {
                toast(ErrorMessages.getErrorMessage(msg.arg1, SnapKeyListActivity.this));
                // The empty list only brings up the empty view; the retry layout then replaces the
                // content until retryButton succeeds.
                refreshList(new ArrayList<SmartLockSnapKeyInfo>());
                contentLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * Backing list for the adapter; stays null unless readIntent finds both ids.
     */
    List<SmartLockSnapKeyInfo> snapKeys;

    private DeviceModelImpl model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_key_list);
        initViews();
        readIntent();
    }

    /**
     * Binds views and click handlers only; the list adapter is attached later in readIntent, once
     * the ids are known.
     */
    private void initViews() {
        title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_snap_key);
        title.setOnTitleClickListener(this);
        emptyView = (TextView) findViewById(R.id.snap_key_null);
        listView = (ListView) findViewById(R.id.snap_key_list);
        generateButton = (Button) findViewById(R.id.generate_snapkey_btn);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UiUtils.isFastDoubleClick flags are dropped, so a quick second tap
                // does not call addSnapKey again.
                if(!UiUtils.isFastDoubleClick()) {
                    addSnapKey();
                }
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_rl);
        retryButton = (Button) findViewById(R.id.retry_get_snap_key);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reissues the same request; businessHandler brings the content layout back on
                // success.
                loadSnapKeys();
            }
        });
    }

    /**
     * Returns early, leaving model, adapter and snapKeys null and loading nothing, unless the
     * extras carry both a non-empty device_id and a non-empty channel_id.
     */
    private void readIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("device_id")) {
            deviceId = extras.getString("device_id");
        }

        if (extras.containsKey("channel_id")) {
            channelId = extras.getString("channel_id");
        }

        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            return;
        }

        // The adapter must exist before loadSnapKeys, because the response handler calls
        // refreshList, which uses it.
        model = new DeviceModelImpl();
        snapKeys = new ArrayList<SmartLockSnapKeyInfo>();
        adapter = new SnapKeyListAdapter(snapKeys, this);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // checkAuthority reads the channel through the model, so it has to run after the model is
        // created.
        checkAuthority();
        loadSnapKeys();
    }

    /**
     * The channel must exist, carry an ability value and support the seniorConfigure function;
     * otherwise the generate button is disabled and its label gets the no-authority text appended
     * in parentheses.
     */
    private void checkAuthority() {
        DHChannel channel = this.model.getChannel(deviceId, channelId);
        hasAuthority = channel != null && channel.getAbility() != null
                && DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
        if (!hasAuthority) {
            UiUtils.setEnabledWithAnimation(false, new View[]{generateButton});
            generateButton.setText(getString(R.string.device_manager_snap_key_obtain) + "("
                       + getString(R.string.common_no_authority) + ")");
        }
    }

    private void loadSnapKeys() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        ProviderFactory.getChannelProvider().getSnapKeyList(deviceId, businessHandler);
    }

    /**
     * With items, this hides the empty view and hands the items to the adapter. With none, it only
     * shows the empty view and does not call the adapter.
     */
    private void refreshList(List<SmartLockSnapKeyInfo> snapKeys) {
        if (snapKeys.size() > 0) {
            setEmptyVisible(false);
            adapter.replaceItems(snapKeys);
            adapter.notifyDataSetChanged();
        } else {
            setEmptyVisible(true);
        }
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * At most five unused keys may exist; used keys do not count. Request code 1 marks a
     * return from key setting.
     */
    public void addSnapKey() {
        // For example, a count of 5 shows the limit toast, while 4 opens SnapKeySettingActivity
        // with the device id under DEVICE_SNCODE.
        if (unusedKeyCount >= 5) {
            toast(R.string.device_manager_unused_snap_key_top);
        } else {
            Intent intent = new Intent(SnapKeyListActivity.this, SnapKeySettingActivity.class);
            intent.putExtra("DEVICE_SNCODE", deviceId);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        switch (viewId) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    /**
     * position indexes snapKeys, the same list the adapter shows. The detail screen gets the key
     * wrapped as SnapKeyItem, its id and both ids, under request code 2.
     */
    @Override
    public void onSnapKeyClick(int position) {
        Intent intent = new Intent(SnapKeyListActivity.this, SnapKeyDetailActivity.class);
        intent.putExtra("SNAP_KEY_INFO", new SnapKeyItem(snapKeys.get(position)));
        intent.putExtra("SNAP_KEY_INFO_ID", snapKeys.get(position).getKeyId());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivityForResult(intent, 2);
    }

    /**
     * Acts on the returned extras, not on requestCode or resultCode; with no data or no extras it
     * does nothing, not even a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) return;
        Bundle bl = data.getExtras();
        // A returned SNAP_KEY_INFO is a new key. It is marked notUsed, counted, placed first and
        // shown at once, before the server reload.
        if (bl.containsKey("SNAP_KEY_INFO")) {
            SmartLockSnapKeyInfo info = (SmartLockSnapKeyInfo) bl.get("SNAP_KEY_INFO");
            if (null != info) {
                info.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                unusedKeyCount++;
                snapKeys.add(0, info);  //添加并排在第一个
                refreshList(snapKeys);
            }
        }

        // A returned SNAP_KEY_INFO_ID names a key to drop. The loop finds the index of the first
        // key with that id, and the unused count is lowered by one.
        if (bl.containsKey("SNAP_KEY_INFO_ID")) {
            String keyId = (String) bl.get("SNAP_KEY_INFO_ID");
            if (!TextUtils.isEmpty(keyId)) {
                int position = 0;
                for (int i = 0; i < snapKeys.size(); i++) {
                    if (keyId.equals(snapKeys.get(i).getKeyId())) {
                        position = i;
                        break;
                    }
                }
                snapKeys.remove(position);
                adapter.notifyDataSetChanged();
                unusedKeyCount--;
            }
        }

        // The reload replaces these local edits with the server's list and unused count.
        loadSnapKeys();
    }
}
