/*
 * Lists a smart lock's snap keys and lets the user open one or generate a new one. Startup reads
 * DEVICE_SNCODE and ap_uuid, and only when both are present does it create the list and adapter,
 * check the generate permission and load the keys. Results from the setting and detail screens
 * first patch the local list and unusedKeyCount, then a full reload replaces both from the server.
 * unusedKeyCount controls whether a new key may be generated. The content and retry layouts swap
 * depending on whether the last load succeeded.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.smartdoorlock.adapter.SnapKeyAdapter;
import com.mm.android.devicemanagermodule.smartdoorlock.entity.SnapKeyItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.utils.CommonUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyActivity extends BaseFragmentActivity implements SnapKeyAdapter.OnItemClickListener,
        CommonTitle.OnTitleClickListener {

    private String deviceSnCode;
    private String apUuid;
    public CommonTitle titleBar;
    private ListView listView;
    private Button generateButton;
    private TextView emptyView;
    private RelativeLayout contentLayout;

    private RelativeLayout retryLayout;
    private Button retryButton;

    private SnapKeyAdapter adapter;
    /**
     * Backing list shared with the adapter, created in readIntentAndLoad; it stays null when
     * either extra is missing.
     */
    List<SmartLockSnapKeyInfo> snapKeys;
    private boolean canGenerate;
    /**
     * Reset to 0 when each load result arrives, so a failed load leaves it at 0.
     */
    private int unusedKeyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_snap_key);

        initViews();
        readIntentAndLoad();
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.setTitleConfig(R.drawable.common_title_back, 0, R.string.dev_manager_detail_snap_key);
        titleBar.setOnTitleClickListener(this);

        emptyView = (TextView) findViewById(R.id.snap_key_null);
        listView = (ListView) findViewById(R.id.snap_key_list);
        generateButton = (Button) findViewById(R.id.generate_snapkey_btn);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored so that two setting screens are not opened.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                openSnapKeySetting();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_rl);
        retryButton = (Button) findViewById(R.id.retry_get_snap_key);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSnapKeys();
            }
        });
    }

    private void readIntentAndLoad() {
        if (getIntent() == null || getIntent().getExtras() == null){
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }

        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }

        // Without both identifiers nothing is created or loaded, and the views stay as they were
        // inflated.
        if (TextUtils.isEmpty(deviceSnCode) || TextUtils.isEmpty(apUuid)) {
            return;
        }

        snapKeys = new ArrayList<>();
        adapter = new SnapKeyAdapter(snapKeys, this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        updateGenerateButton();
        loadSnapKeys();
    }

    private void updateGenerateButton() {
        ChannelInfo channelInfo;
        try {
            // If the lookup throws, canGenerate keeps its previous value (false the first time),
            // so the button is hidden.
            channelInfo = ProviderManager.getChannelCacheProvider().findChannel(apUuid);
            // generating keys requires the channel's 128 share permission
            canGenerate = CommonUtils.hasChannelShareFunction(EntityConverter.convertChannelInfo(channelInfo), 128);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        generateButton.setVisibility(canGenerate ? View.VISIBLE : View.GONE);
    }

    private void loadSnapKeys() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider().getSnapKeyList(deviceSnCode, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();

                unusedKeyCount = 0;

                if (msg.what == 1) {
                    // The list is cleared only on success. On failure the old entries stay in
                    // snapKeys, while the empty view and the retry layout are shown.
                    snapKeys.clear();
                    SmartLockSnapKeyInfos infos = (SmartLockSnapKeyInfos) msg.obj;
                    // The unused count comes from the server rather than being counted from the
                    // list.
                    unusedKeyCount = infos.getUnUsedKeyCount();

                    snapKeys.addAll(infos.getK5SnapKeyList());
                    refreshList(snapKeys);
                    contentLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);

                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, SnapKeyActivity.this));
                    refreshList(new ArrayList<SmartLockSnapKeyInfo>());
                    contentLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The adapter's items are replaced only when there is at least one item. An empty input only
     * toggles the empty view. The adapter is notified either way.
     */
    private void refreshList(List<SmartLockSnapKeyInfo> infos) {
        if (infos.size() > 0) {
            showEmpty(false);
            adapter.replaceItems(infos);
        } else {
            showEmpty(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void showEmpty(boolean showEmpty) {
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    public void openSnapKeySetting(){
        // The limit of 5 is checked against the unused key count.
        if (unusedKeyCount >= 5) {
            toast(R.string.device_manager_unused_snap_key_top);

        } else {
            Intent intent = new Intent(this, SnapKeySettingActivity.class);
            intent.putExtra("DEVICE_SNCODE", deviceSnCode);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, SnapKeyDetailActivity.class);
        // The key is wrapped in SnapKeyItem, and its id, the device and the channel are sent as
        // separate extras; the request code is 2.
        intent.putExtra("SNAP_KEY_INFO_ITEM", new SnapKeyItem(snapKeys.get(position)));
        intent.putExtra("SNAP_KEY_INFO_ID", snapKeys.get(position).getKeyId());
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        intent.putExtra("ap_uuid", apUuid);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by the extras they carry, not by requestCode. A result with
        // extras always ends in a reload, even if it holds neither key, and a result without
        // extras changes nothing.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            if (bundle.containsKey("SNAP_KEY_INFO")) {
                SmartLockSnapKeyInfo item = (SmartLockSnapKeyInfo) bundle.get("SNAP_KEY_INFO");
                if (item != null) {
                    // A new key from the setting screen is marked not used, counted, and put at
                    // the top so it shows before the reload finishes.
                    item.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                    unusedKeyCount += 1;
                    snapKeys.add(0, item);
                    refreshList(snapKeys);
                }
            }

            if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
                String keyId = (String) bundle.get("SNAP_KEY_INFO_ID");
                if (!TextUtils.isEmpty(keyId)){
                    // Linear search by key id. Only the first match is removed, and the count
                    // drops by one only when a match is found, for example from 3 to 2.
                    int removePosition = -1;
                    for (int i = 0; i < snapKeys.size(); i++) {
                        if (keyId.equals(snapKeys.get(i).getKeyId())){
                            removePosition = i;
                            break;
                        }
                    }

                    if (removePosition >= 0) {
                        snapKeys.remove(removePosition);
                        adapter.notifyDataSetChanged();

                        unusedKeyCount -= 1;
                    }
                }
            }

            // The server's list and unused count then overwrite these local edits.
            loadSnapKeys();
        }
    }
}
