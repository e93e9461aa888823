/*
 * Lists the Wi-Fi networks that a device reports and lets the user pick one to join. The device is
 * read from the cache by the uuid in the launching intent; if it is missing the screen closes, and
 * an offline device shows only the empty text. The list is fetched asynchronously into wifiList,
 * which the inner adapter reads directly, and the refresh button repeats the fetch. Tapping an
 * unlinked entry opens a password screen with request code 102. Its result marks the matching
 * entry, and back or the title's left button returns the chosen name with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class CameraWifiActivity extends BaseFragmentActivity
{
    private CommonTitle titleBar;
    private View resultLayout;
    private TextView emptyText;
    private ListView resultList;
    private WifiListAdapter wifiAdapter;
    /**
     * Name returned to the caller. It stays empty unless the password screen reported one, so
     * leaving without a pick returns an empty string.
     */
    private String selectedWifiName = "";
    /**
     * Kept so that a new fetch can cancel the one still pending.
     */
    private BusinessHandler wifiCallback;

    private DeviceInfo deviceInfo;
    /**
     * Shared with the adapter, which reads its size and items directly; replaced on each
     * successful fetch and null until then.
     */
    private ArrayList<WifiInfo> wifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wifi);
        // loadDeviceInfo may call finish(), but onCreate still sets up the views; loadWifiList
        // then returns at once because deviceInfo is null.
        loadDeviceInfo();
        initViews();
        loadWifiList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Back is consumed and routed through returnWifiResult, so the caller receives
                // RESULT_OK and the name instead of a plain cancel.
                returnWifiResult();
                result = true;
                break;
            }
            default:
            {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 102 is the request code used in connectWifi for the password screen.
        if (requestCode == 102)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    // The returned name is kept for returnWifiResult even when no entry in the
                    // list matches it.
                    selectedWifiName = data.getStringExtra("wifiName");
                    String wifiBssid = data.getStringExtra("WIFI_BSSID");

                    if (wifiList != null)
                    {
                        for (WifiInfo wifiInfo : wifiList)
                        {
                            if (wifiInfo != null)
                            {
                                // Every entry is reset to 0 first, which clears marks left by
                                // earlier picks.
                                if (wifiInfo.getLinkStatus() != 0)
                                    wifiInfo.setLinkStatus(0);

                                // An entry gets status 2 only when both the BSSID and the name
                                // match the returned extras; the adapter shows the state icon for
                                // any nonzero status.
                                if (wifiBssid != null && wifiBssid.equals(wifiInfo.getBbid()) &&
                                        selectedWifiName != null && selectedWifiName.equals(wifiInfo.getSsid()))
                                    wifiInfo.setLinkStatus(2);
                            }
                        }

                        if (wifiAdapter != null)
                            wifiAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadDeviceInfo()
    {
        String deviceUuid = getIntent().getStringExtra("DEVICE_UUID");

        try
        {
            this.deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
        }
        catch (BusinessException e)
        {
            // A lookup exception is only printed; deviceInfo stays null and the check below closes
            // the screen.
            e.printStackTrace();
        }

        if (deviceInfo == null)
        {
            toast(R.string.dev_manager_has_deleted);
            finish();
        }
    }

    private void initViews()
    {
        initTitle();

        resultLayout = findViewById(R.id.cam_wifi_layout);
        // The result list stays hidden until a fetch succeeds.
        resultLayout.setVisibility(View.GONE);

        resultList = (ListView) findViewById(R.id.cam_wifi_result);
        wifiAdapter = new WifiListAdapter(getApplicationContext());
        resultList.setAdapter(wifiAdapter);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                connectWifi(position);
            }
        });

        emptyText = (TextView) findViewById(R.id.tv_cam_wifi_null);
    }

    private void initTitle()
    {
        titleBar = (CommonTitle) findViewById(R.id.title);
        // Back icon on the left and refresh on the right, handled by the listener below.
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_refresh_selector, R.string.dev_manager_wifi);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener()
        {
            @Override
            public void onCommonTitleClick(int id)
            {
                switch (id)
                {
                    case CommonTitle.ID_RIGHT:
                    {
                        loadWifiList();
                        break;
                    }
                    case CommonTitle.ID_LEFT:
                    {
                        returnWifiResult();
                        break;
                    }
                }
            }
        });
    }

    private void loadWifiList()
    {
        if (deviceInfo == null)
            return;

        // An offline device gets no request: the list is hidden, the empty text shown and a title
        // control disabled.
        if (!deviceInfo.isOnline())
        {
            resultLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            titleBar.setTitleEnabled(false, 2);
        }
        else
        {
            showProgressDialog(R.layout.common_progressdialog_layout);

            // Any earlier request still in flight is cancelled, so only the newest reply updates
            // the list.
            if (wifiCallback != null)
            {
                wifiCallback.cancle();
                wifiCallback = null;
            }

            wifiCallback = new BusinessHandler()
            {
                @Override
                public void handleBusiness(Message msg)
                {
                    // The progress dialog is closed before the destroyed check, so it goes away
                    // even when the rest of the reply is skipped.
                    dissmissProgressDialog();

                    if (isActivityDestory())
                        return;

                    if (msg.what == 1)
                    {
                        // The adapter reads wifiList directly, so notifying after the swap redraws
                        // with the new data; a null list counts as empty.
                        wifiList = (ArrayList<WifiInfo>) msg.obj;
                        resultLayout.setVisibility(View.VISIBLE);
                        wifiAdapter.notifyDataSetChanged();

                        if (wifiList == null || wifiList.size() == 0)
                            emptyText.setVisibility(View.VISIBLE);
                        else
                            emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        resultLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                        // Error code 3011 shows a fixed message and closes the screen after one
                        // second; other codes show the mapped tip and the screen stays open.
                        if (msg.arg1 == 3011)
                        {
                            toast(R.string.dev_manager_real_play_failed);
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 1000);
                        }
                        else
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, mContext));
                    }
                }
            };

            ProviderManager.getDeviceProvider().getWifiList(deviceInfo.getUuid(), wifiCallback);
        }
    }

    private void connectWifi(int position)
    {
        // The position comes from the list view, whose rows are built from wifiList.
        WifiInfo wifiInfo = wifiList.get(position);

        // Only entries with status 0 open the password screen; tapping a marked entry does
        // nothing.
        if (wifiInfo.getLinkStatus() == 0)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WifiPdDialogActivity.class);
            intent.putExtra("wifiInfo", wifiInfo);
            intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
            startActivityForResult(intent, 102);
        }
    }

    private void returnWifiResult()
    {
        // Shared exit for the back key and the title's left button; the result always carries
        // selectedWifiName.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("wifiName", selectedWifiName);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private class WifiListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public WifiListAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // A null list, as before the first reply or for an offline device, gives zero rows.
            return wifiList != null ? wifiList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the WifiInfo; the entry is read from wifiList by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            WifiItemViewHolder holder = null;

            // A new row view is inflated only when no recycled view is offered; otherwise its
            // holder is taken from the tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.list_search_item, null);
                holder = new WifiItemViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.search_item_text);
                holder.signalIcon = (ImageView) convertView.findViewById(R.id.search_item_icon);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.search_item_state);
                convertView.setTag(holder);
            }
            else
            {
                holder = (WifiItemViewHolder) convertView.getTag();
            }

            int secureMode = 0;
            WifiInfo wifiInfo = wifiList.get(position);

            // Any non-empty encryption type other than "open", compared ignoring case, counts as
            // secured: "WPA2" gives 1, while "OPEN" or an empty type gives 0.
            if (!TextUtils.isEmpty(wifiInfo.getEncryptionType()) &&
                    !wifiInfo.getEncryptionType().equalsIgnoreCase("open"))
                secureMode = 1;
            else
                secureMode = 0;

            holder.nameText.setText(wifiInfo.getSsid());
            // Reset first, because a recycled row may still show the icon from another entry.
            holder.stateIcon.setVisibility(View.INVISIBLE);

            if (wifiInfo.getLinkStatus() != 0)
                holder.stateIcon.setVisibility(View.VISIBLE);

            int imageId = 0;

            // Levels 4 or 5 pick the 3singal icons, 3 the 2singal, 1 or 2 the 1singal and 0 the
            // nosingal, each with a lock variant when secured. For example, signal 3 on a WPA2
            // network uses devicedetail_wifi_2singal_lock. Any other value uses the plain nosingal
            // icon even when the network is secured.
            switch (wifiInfo.getSignal())
            {
                case 4:
                case 5:
                    if (secureMode != 0)
                        imageId = R.drawable.devicedetail_wifi_3singal_lock;
                    else
                        imageId = R.drawable.devicedetail_wifi_3singal;

                    break;
                case 3:
                    if (secureMode != 0)
                        imageId = R.drawable.devicedetail_wifi_2singal_lock;
                    else
                        imageId = R.drawable.devicedetail_wifi_2singal;

                    break;
                case 1:
                case 2:
                    if (secureMode != 0)
                        imageId = R.drawable.devicedetail_wifi_1singal_lock;
                    else
                        imageId = R.drawable.devicedetail_wifi_1singal;

                    break;
                case 0:
                    if (secureMode != 0)
                        imageId = R.drawable.devicedetail_wifi_nosingal_lock;
                    else
                        imageId = R.drawable.devicedetail_wifi_nosingal;

                    break;
                default:
                    imageId = R.drawable.devicedetail_wifi_nosingal;

                    break;
            }

            holder.signalIcon.setImageResource(imageId);
            return convertView;
        }

        class WifiItemViewHolder
        {
            TextView nameText;
            ImageView signalIcon;
            ImageView stateIcon;

            WifiItemViewHolder()
            {

            }
        }
    }
}
