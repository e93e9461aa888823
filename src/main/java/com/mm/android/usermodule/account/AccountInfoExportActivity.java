/*
 * Shows a read-only summary of the signed-in account before an export request. Avatar, nickname,
 * country and display email sit in a list header, followed by the IDs of devices the user owns.
 * The data is read synchronously from the account provider and the device cache during creation.
 * The export button starts UserChangeActivity with combined verification flags, and an
 * accountInfoExport event on the main thread closes the screen.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener,CommonTitle.OnTitleClickListener {

    private ListView deviceList;
    private TextView nicknameText;
    private TextView countryText;
    private TextView accountText;
    private CircleImageView avatarImage;
    private UniUserInfo userInfo;
    private Button exportButton;
    private File avatarFile;

    /**
     * Full cached device list; only owned entries reach deviceNames.
     */
    private List<DHDevice> devices;
    /**
     * Adapter data: the owned device IDs, or a single "none" placeholder when there are none.
     */
    private List<String> deviceNames;
    private SimpleListAdapter<String> deviceAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event != null && event.getCode() != null && "accountInfoExport".equalsIgnoreCase(event.getCode())){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_info_export);
        initViews();
    }

    private void initViews() {
        initTitle();
        deviceList = (ListView) this.findViewById(R.id.account_info_device_list_lv);
        View headerContainer = LayoutInflater.from(this).inflate( R.layout.user_module_account_info_export_header, null);
        // Added as a non-selectable header so the account fields scroll with the device list; it
        // is added before setAdapter, which older platforms require.
        deviceList.addHeaderView(headerContainer,null,false);

        avatarImage = (CircleImageView) headerContainer.findViewById(R.id.account_info_head_img);
        nicknameText = (TextView) headerContainer.findViewById(R.id.account_info_nickname_tv);
        countryText = (TextView) headerContainer.findViewById(R.id.account_info_country_tv);
        accountText = (TextView) headerContainer.findViewById(R.id.account_info_account_tv);
        exportButton = (Button) this.findViewById(R.id.user_account_apply_export);
        exportButton.setOnClickListener(this);

        // Read before loadAvatar, which needs the user ID for the file name.
        userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        loadAvatar();
        nicknameText.setText(userInfo.getNickName());

        // An empty or null country code shows "--" instead of a looked-up name.
        String country = !TextUtils.isEmpty(userInfo.getCountry()) ? CountryUtils.getCountryName(userInfo.getCountry()) : "--";
        countryText.setText(country);
        accountText.setText(StringUtils.getDisplayEmail(userInfo.getEmail()));

        loadDeviceList();
    }

    private void initTitle() {
        CommonTitle titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_export);
        titleBar.setOnTitleClickListener(this);
    }

    private void loadAvatar() {
        // The avatar path is the image directory plus the user ID and ".jpg"; for example, user 42
        // gives imageDir/42.jpg.
        avatarFile = new File(ProviderFactory.getAPPProvider().getImageDir(), userInfo.getUserId() + ".jpg");
        if(TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath()))){
            return;
        }
        Bitmap bmp = BitmapUtils.decodeSampledBitmap(avatarFile.getPath());
        // When decoding yields null, the layout's default image stays.
        if(bmp != null){
            avatarImage.setImageBitmap(bmp);
        }
    }

    private void loadDeviceList() {
        deviceNames = new ArrayList<>();
        devices = ProviderFactory.getDeviceCacheManager().listAllDevices();
        for(DHDevice device : devices){
            // Only devices whose share status equals the owner enum name, ignoring case, are
            // listed, so shared devices are left out.
            if(DHDevice.ShareStatus.owner.name().equalsIgnoreCase(device.getShareStatus())){
               deviceNames.add(device.getDeviceId());
            }
        }
        // With no owned devices the list holds one placeholder string, so a "none" row appears
        // below the header instead of nothing.
        if(deviceNames.size() == 0){
            deviceNames.add(getString(R.string.user_account_common_none));
        }
        deviceAdapter = new SimpleListAdapter<String>(R.layout.user_module_common_list_item, deviceNames, this) {
            @Override
            public void bindView(ViewHolder holder, String s, int position, ViewGroup parent) {
                TextView textView = (TextView) holder.findView(R.id.list_item);
                // The placeholder is recognised by text comparison and shown without a number; any
                // device ID equal to that text would also be shown unnumbered.
                if(getString(R.string.user_account_common_none).equals(s)){
                    textView.setText(getString(R.string.user_account_common_none));
                } else{
                    // Numbering adds 1 to position; for example, position 0 shows "1. " followed
                    // by the ID.
                    textView.setText((position + 1) + ". " + s);
                }
            }
        };

        deviceList.setAdapter(deviceAdapter);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            // Only the left button is handled; other title ids are ignored.
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_account_apply_export) {
            // Flags come from VerificationUtils.addValues with 1073741824 and 7, and the screen
            // starts without waiting for a result.
            int flags = VerificationUtils.addValues(1073741824, 7);
            UserChangeActivity.start(this, flags);
        }
    }
}
