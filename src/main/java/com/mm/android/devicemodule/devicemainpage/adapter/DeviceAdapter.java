/*
 * Binds the rows of a device list, where each row is either a whole device or one of its channels,
 * choosing among four row layouts per item. getItemViewType classifies the item and also sets the
 * shared listMode and the inherited layoutRes field. bindDataInfo calls it again before binding so
 * that listMode matches the row being drawn. bindDataInfo then resolves the device/channel pair
 * and fills the title, plus a horizontal channel strip, an AP section or a preview cover depending
 * on the row type. User actions are forwarded through ChannelClickListener with the row position
 * as the group index.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.views.CloseCameraLayer;
import com.mm.android.devicemodule.devicemainpage.views.DeviceTitle;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends SimpleListAdapter {
    /**
     * Shared with each nested channel and AP adapter, each title view and each cover callback. It
     * must be set before any row is clicked, since every callback calls it directly.
     */
    private ChannelClickListener clickListener;

    /**
     * Overwritten by each getItemViewType call on a device or channel item. bindTitle and
     * bindTitleStates read it, so it is only meaningful right after the type of the row being
     * bound was computed.
     */
    private DeviceMainPageHelper.ListMode listMode = DeviceMainPageHelper.ListMode.DEVICE;
    /**
     * Builds auto cover URLs. It can be null, and bindCover and clearCoverCache check for that
     * before using it.
     */
    private ApKeyApi keyApi;

    /**
     * The ordinals of this enum are the view type ids, so getViewTypeCount returns 4 and every
     * type falls in the range 0 to 3. Reordering or adding constants changes those ids.
     */
    private enum ListTypeMode {
        NVR,
        DEVICE_TITLE_ONLY,
        ARC,
        IPC,
    }

    /**
     * Starts with an empty list, and the row layout is assigned per item in getItemViewType.
     */
    public DeviceAdapter(Context context) {
        super(0, new ArrayList<Object>(), context);
        keyApi = ProviderFactory.getDHDeviceCustomProvider();
    }

    public void setClickListener(ChannelClickListener listener) {
        clickListener = listener;
    }

    public DeviceMainPageHelper.ListMode getListMode() {
        return listMode;
    }

    /**
     * Positions outside 0 to getCount()-1 give null, and getItemViewType maps such a null to the
     * IPC layout.
     */
    public DataInfo getDataInfo(int position) {
        return position >= 0 && position < getCount() ? (DataInfo) super.getItem(position) : null;
    }

    /**
     * Runs checks in order, so the first match wins. An ARC/AGW device is ARC even if it is
     * multi-channel, and a chime counts only when it is neither. Besides returning the type id, it
     * sets layoutRes and listMode as side effects.
     */
    @Override
    public int getItemViewType(int position) {
        DataInfo dataInfo = getDataInfo(position);
        if (dataInfo instanceof  DHDevice) {
            listMode = DeviceMainPageHelper.ListMode.DEVICE;
            DHDevice dhDevice = (DHDevice) dataInfo;
            if(DeviceCapabilities.isArcOrAgwDevice(dhDevice)) {
                layoutRes = R.layout.dev_list_arc;
                return ListTypeMode.ARC.ordinal();
            } else if(DeviceChecks.isMultiChannelDevice(dhDevice)) {
                layoutRes = R.layout.dev_list_nvr;
                return ListTypeMode.NVR.ordinal();
            } else if (DeviceChecks.isChime(dhDevice)) {
                layoutRes = R.layout.dev_list_title_only_device;
                return ListTypeMode.DEVICE_TITLE_ONLY.ordinal();
            } else {
                layoutRes = R.layout.dev_list_ipc;
                return ListTypeMode.IPC.ordinal();
            }

        } else if (dataInfo instanceof DHChannel){
            listMode = DeviceMainPageHelper.ListMode.CHANNEL;
            DHDevice dhDevice = ((DHChannel) dataInfo).getDhDevice();
            if (DeviceCapabilities.isArcOrAgwDevice(dhDevice)) {
                layoutRes = R.layout.dev_list_arc;
                return ListTypeMode.ARC.ordinal();
            } else if ((DeviceChecks.isMultiChannelDevice(dhDevice) && (dhDevice.getChannelNum() == 0 || dhDevice.getChannels().size() == 0)) || DeviceChecks.isChime(dhDevice)) {
                layoutRes = R.layout.dev_list_title_only_device;
                return ListTypeMode.DEVICE_TITLE_ONLY.ordinal();
            } else {
                layoutRes = R.layout.dev_list_ipc;
                return ListTypeMode.IPC.ordinal();
            }
        } else {
            layoutRes = R.layout.dev_list_ipc;
            return ListTypeMode.IPC.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        return ListTypeMode.values().length;
    }

    @Override
    public Object getItem(int position) {
        return getDataInfo(position);
    }

    @Override
    public void bindView(ViewHolder holder, Object data, final int position, final ViewGroup item) {
        DataInfo dataInfo = (DataInfo) data;
        bindDataInfo(holder, dataInfo, position, item);
    }

    /**
     * Recomputing the view type here refreshes listMode for this position before bindTitle reads
     * it. DEVICE_TITLE_ONLY rows get only the title.
     */
    public void bindDataInfo(ViewHolder holder, DataInfo dataInfo, final int position, final ViewGroup item) {

        int itemViewType = getItemViewType(position);

        final DHDevice dhDevice;
        final DHChannel dhChannel;
        if (dataInfo instanceof DHChannel) {
            dhChannel = (DHChannel) dataInfo;
            // A channel row takes its device from the device cache by id rather than from the
            // channel object, so the cache must already hold that device.
            dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        } else {
            dhDevice = (DHDevice) dataInfo;
            // A device row uses its first channel, if any, for the title child index, the cover
            // and the status icons. Otherwise the channel is null.
            if(dhDevice.getChannels() != null && dhDevice.getChannels().size() > 0) {
                dhChannel = dhDevice.getChannels().get(0);
            } else {
                dhChannel = null;
            }
        }
        bindTitle(holder, dhDevice, dhChannel, itemViewType, position);
        if(ListTypeMode.NVR.ordinal() == itemViewType) {
            bindChannelList(holder, dhDevice, dhChannel,position);
        } else if(ListTypeMode.ARC.ordinal() == itemViewType) {
            bindCover(holder, dhDevice, dhChannel, position);
            bindApList(holder,dhDevice,dhChannel,position);
        } else if(ListTypeMode.IPC.ordinal() == itemViewType) {
            bindCover(holder, dhDevice, dhChannel, position);
        }

    }

    /**
     * Shows the device's channels as a horizontal strip, or the empty tip when there are none.
     */
    protected void bindChannelList(ViewHolder holder, final DHDevice device, final DHChannel dhChannel, final int position) {
        RecyclerView list = (RecyclerView) holder.findView(R.id.channel_list);
        final TextView tipText = (TextView) holder.findView(R.id.channel_list_empty_tip);

        final List<DHChannel> channels = device.getChannels();
        if (channels.size() > 0) {
            list.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);

            // The nested adapter is built once per RecyclerView. Recycled rows only swap items,
            // which keeps the layout manager and listener from being recreated on every bind.
            if (list.getAdapter() == null) {
                final RecyclerView.LayoutManager layoutManager =
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                list.setLayoutManager(layoutManager);

                ViewGroup.LayoutParams params = list.getLayoutParams();
                // Height is 5/7 of the screen width at 16:9, using integer division. For example,
                // a 1080 px screen gives 1080*5/7 = 771, then 771*9/16 = 433 px.
                params.height = ((context.getResources().getDisplayMetrics().widthPixels * 5 / 7) * 9) / 16;
                list.setLayoutParams(params);

                final DeviceChannelAdapter adapter = new DeviceChannelAdapter(list, position, keyApi, clickListener);
                adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        // Reports the outer row as the group index and the channel's id as the
                        // view index. Channel ids must be decimal integer strings, or parseInt
                        // throws NumberFormatException.
                        clickListener.onItemClick(adapter.getGroupIndex(),Integer.parseInt(adapter.getItem(position).getChannelId()),DeviceMainPageHelper.ClickType.PREVIEW);
                    }
                });
                list.setAdapter(adapter);
                adapter.setItems(channels);
            } else {
                ((DeviceChannelAdapter) list.getAdapter()).setItems(channels);
            }
            ((DeviceChannelAdapter) list.getAdapter()).setGroupIndex(position);
        } else {
            list.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share-only devices hide the whole AP section. Otherwise it shows the AP count header, an
     * expand/collapse toggle, an add button and a horizontal AP strip.
     */
    protected void bindApList(final ViewHolder holder, final DHDevice device, DHChannel dhChannel, final int position) {
        final RelativeLayout apContainer = (RelativeLayout) holder.findView(R.id.ap_container);
        final TextView apListEmptyTipText = (TextView) holder.findView(R.id.ap_list_empty_tip);
        final RecyclerView list = (RecyclerView) holder.findView(R.id.ap_list);
        final RelativeLayout apTipContainer = (RelativeLayout) holder.findView(R.id.ap_tip_container);
        final TextView apText = (TextView) holder.findView(R.id.ap_info_txt);
        final ImageView addApImg = (ImageView) holder.findView(R.id.arc_add_ap_img);
        View divider = holder.findView(R.id.divider);
        final FrameLayout apListContainer = (FrameLayout) holder.findView(R.id.ap_list_container);

        if(DeviceCapabilities.isShareOnlyDevice(device)) {
            apContainer.setVisibility(View.GONE);
        } else {
            apContainer.setVisibility(View.VISIBLE);
            // The header row and divider appear only when the device has channels both by count
            // and in its list.
            apTipContainer.setVisibility(device.getChannelNum()>0&&device.getChannels().size()>0?View.VISIBLE:View.GONE);
            divider.setVisibility(device.getChannelNum()>0&&device.getChannels().size()>0?View.VISIBLE:View.GONE);

            Drawable drawable = context.getResources().getDrawable(R.drawable.home_btn_open);
            DHDeviceExtra deviceExtra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
            // A device with no cached extra info starts expanded. The arrow icon shows "hide" when
            // expanded and "open" when collapsed.
            if (deviceExtra == null || deviceExtra.isApExpandState()) {
                apListContainer.setVisibility(View.VISIBLE);
                drawable = context.getResources().getDrawable(R.drawable.home_btn_hide);
            } else {
                apListContainer.setVisibility(View.GONE);
            }
            // setCompoundDrawables needs explicit bounds, unlike the intrinsic-size variant, so
            // the icon is sized to its minimum dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            apText.setCompoundDrawables(null, null, drawable, null);

            List aps = device.getAps();
            String amount = context.getResources().getString(R.string.device_list_my_aps);
            // The format string receives the AP count. An offline device appends the offline label
            // and dims the header to half opacity.
            if ("offline".equalsIgnoreCase(device.getStatus())) {
                apTipContainer.setAlpha(0.5f);
                apText.setText(String.format(amount, aps.size()) + " " + context.getResources().getString(R.string.common_offline));
            } else {
                apTipContainer.setAlpha(1.0f);
                apText.setText(String.format(amount, aps.size()));
            }

            // The toggle flips visibility from the current view state and saves it in the device
            // cache, so the next bind restores it through getDeviceExtra. A view keeps only one
            // click listener, so rebinding replaces the previous one.
            apText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Drawable drawable = context.getResources().getDrawable(R.drawable.home_btn_open);
                    if (apListContainer.getVisibility() == View.VISIBLE) {
                        apListContainer.setVisibility(View.GONE);
                        ProviderFactory.getDeviceCacheManager().setApExpandState(device.getDeviceId(), false);
                    } else {
                        apListContainer.setVisibility(View.VISIBLE);
                        drawable = context.getResources().getDrawable(R.drawable.home_btn_hide);
                        ProviderFactory.getDeviceCacheManager().setApExpandState(device.getDeviceId(), true);
                    }

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    apText.setCompoundDrawables(null, null, drawable, null);
                }
            });

            // shared devices hide the add button; it is disabled at the item limit or while offline
            if(device.isShare()) {
                addApImg.setVisibility(View.GONE);
            } else {
                addApImg.setVisibility(View.VISIBLE);
                if (DeviceMainPageHelper.isWithinItemLimit(device) && !"offline".equalsIgnoreCase(device.getStatus())) {
                    addApImg.setEnabled(true);
                    addApImg.setAlpha(1.0f);
                } else {
                    addApImg.setEnabled(false);
                    addApImg.setAlpha(0.5f);
                }

            }

            // Reports the row position with view index 0. A disabled button does not deliver
            // clicks, so this fires only when enabled above.
            addApImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position, 0, DeviceMainPageHelper.ClickType.ADD_ARC);
                }
            });

            if (aps.size() <= 0) {
                apListEmptyTipText.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            } else {
                apListEmptyTipText.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                // Same build-once, reuse-later pattern as the channel strip. setSelectedIndex on
                // every bind makes AP_SETTINGS clicks report this row, with the tapped AP position
                // as the view index.
                if (list.getAdapter() == null) {
                    final RecyclerView.LayoutManager layoutManager =
                            new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    list.setLayoutManager(layoutManager);
                    final DeviceApAdapter adapter = new DeviceApAdapter(list);
                    adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View itemView, int position) {
                            clickListener.onItemClick(adapter.getSelectedIndex(), position, DeviceMainPageHelper.ClickType.AP_SETTINGS);
                        }
                    });
                    list.setAdapter(adapter);
                    adapter.setItems(aps);
                } else {
                    ((DeviceApAdapter) list.getAdapter()).setItems(aps);
                }
                ((DeviceApAdapter) list.getAdapter()).setSelectedIndex(position);
            }
        }

    }

    /**
     * The cover appears only for a non-chime device with channels, by count and list. It then
     * shows the channel snapshot at full width minus 20 dp in 16:9, with offline, play and
     * close-camera overlays.
     */
    protected void bindCover(final ViewHolder holder, final DHDevice device, final DHChannel channel,
                             final int position) {

        final RelativeLayout coverIVRL = (RelativeLayout) holder.findView(R.id.cover);
        if (device.getChannelNum() != 0 && device.getChannels() != null && device.getChannels().size() != 0 && !DeviceChecks.isChime(device)) {
            coverIVRL.setVisibility(View.VISIBLE);

            ImageView coverIV = (ImageView) holder.findView(R.id.cover_img);
            final View offlineTipText = holder.findView(R.id.offline_tip_container);
            final ImageView playBtn = (ImageView) holder.findView(R.id.play_btn);
            final View coverBg = holder.findView(R.id.cover_bg);

            // Tapping the cover previews the channel passed in, which for a device row is its
            // first channel.
            coverIVRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position, Integer.parseInt(channel.getChannelId()), DeviceMainPageHelper.ClickType.PREVIEW);
                }
            });
            playBtn.setImageResource(R.drawable.home_icon_play_big);
            coverIV.setClickable(false);

            String coverUrl = channel.getPicUrl();
            // In auto cover mode the URL is replaced by the auto cover URL. clearCoverCache builds the
            // same URL, so both must stay in step for eviction to hit.
            if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()) &&
                    keyApi != null) {
                String autoCoverUrl = keyApi.getCoverUrl(channel.getDeviceId(), channel.getChannelId());
                coverUrl = autoCoverUrl;
            }

            // The image is loaded asynchronously into coverIV with the helper's shared display
            // options.
            ImageLoader.getInstance().displayImage(coverUrl, coverIV,
                    DeviceMainPageHelper.getDisplayImageOptions().build());

            // Either the device or the channel being offline shows the offline panel instead of
            // the play button. In PaaS mode the help link is shown, and the last offline time is
            // hidden even when known.
            if ("offline".equalsIgnoreCase(device.getStatus()) || "offline".equalsIgnoreCase(channel.getStatus())) {
                offlineTipText.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
                TextView offlineTxt = (TextView) holder.findView(R.id.offline_txt);
                TextView offlineTimeTxt = (TextView) holder.findView(R.id.offline_time_txt);
                TextView helpTxt = (TextView) holder.findView(R.id.help_txt);

                boolean isPaasMode = DeviceCapabilities.isPaasMode();
                helpTxt.setVisibility(isPaasMode ? View.VISIBLE : View.GONE);

                if (!isPaasMode && !TextUtils.isEmpty(device.getLastOfflineTime())) {
                    offlineTimeTxt.setVisibility(View.VISIBLE);
                    offlineTimeTxt.setText(DateUtils.formatTime(device.getLastOfflineTime()));
                } else {
                    offlineTimeTxt.setVisibility(View.GONE);
                }
                helpTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(position, Integer.parseInt(channel.getChannelId()), DeviceMainPageHelper.ClickType.HELP);
                    }
                });

            } else {
                offlineTipText.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);
            }
            //离线状态下没有关闭相机的遮罩层，关闭和打开摄像机的按钮也不需要显示
            removeCloseCameraLayers(coverIVRL);
            coverBg.setVisibility(View.GONE);
            // The close-camera control is added only for channels with the CloseCamera ability
            // whose status is online.
            if (channel.hasAbilityInDevice("CloseCamera")
                    && DHChannel.ChannelState.online.name().equalsIgnoreCase(channel.getStatus())) {
                bindCloseCamera(coverIVRL, channel, coverIV, coverBg, position);
            }

            // Width is the screen width minus 20 dp. For example, 1080 px at density 3 gives
            // 1080-60 = 1020, and height 1020*9/16 = 573.
            int mWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 20);
            int mHeight = mWidth * 9 / 16;
            ViewGroup.LayoutParams imageLayoutParams = coverIVRL.getLayoutParams();
            // Params are reassigned only when they differ, because setLayoutParams requests a new
            // layout pass.
            if (imageLayoutParams.width != mWidth || imageLayoutParams.height != mHeight) {
                imageLayoutParams.width = mWidth;
                imageLayoutParams.height = mHeight;
                coverIVRL.setLayoutParams(imageLayoutParams);
            }

        } else {
            // No channel to preview, so the cover is hidden.
            coverIVRL.setVisibility(View.GONE);
        }
    }


    /**
     * The title mode depends on the view type, the device kind and listMode. Name, offline flag
     * and state icons follow from it. The NVR_DISABLE branch returns early and sets the offline
     * flag and name itself, because the shared tail is skipped.
     */
    protected void bindTitle(ViewHolder holder, final DHDevice device, final DHChannel channel, int itemViewType, int position) {
        final DeviceTitle titleView = (DeviceTitle) holder.findView(R.id.device_title);
        titleView.setItemClickListener(clickListener);
        titleView.setPosition(position);
        if(channel != null) {
            // The child index is the channel id parsed as an int, so it has the same numeric-id
            // requirement as the preview clicks.
            titleView.setChildIndex(Integer.parseInt(channel.getChannelId()));
        }

        String devName = device.getName();
        // Only ARC rows without channels use the ARC title with an add button. ARC rows with
        // channels take the general branch below.
        if(itemViewType == ListTypeMode.ARC.ordinal() && ( device.getChannelNum() == 0 || device.getChannels().size() == 0)) {

            titleView.setTitleMode(DeviceTitle.TitleMode.ARC);
            titleView.setActionBtnVisibile(device.isShare()?View.GONE:View.VISIBLE);
            // Uses the same enable rule as the AP add button in bindApList: within the item limit
            // and not offline.
            titleView.setAddApEnabled(DeviceMainPageHelper.isWithinItemLimit(device) && !"offline".equalsIgnoreCase(device.getStatus()));
            bindTitleStates(titleView, device, channel);
        } else if(itemViewType == ListTypeMode.DEVICE_TITLE_ONLY.ordinal()) {
            if (DeviceChecks.isChime(device)) {
                titleView.setTitleMode(DeviceTitle.TitleMode.BELL);
            } else {
                titleView.setTitleMode(DeviceTitle.TitleMode.NVR_NO_CHANNEL);
            }
        } else {
            if (DeviceChecks.isMultiChannelDevice(device)) {

                // In a channel listing, PaaS mode names a row "device-channel", or just the device
                // name without a channel. Other modes show only the channel name, or empty text
                // without a channel.
                if (listMode.equals(DeviceMainPageHelper.ListMode.CHANNEL)) {
                    if (DeviceCapabilities.isPaasMode()) {
                        if (channel != null) {
                            devName = device.getName() + "-" + channel.getChannelName();
                        } else {
                            devName = device.getName();
                        }
                    } else {
                        devName = channel == null ? "" : channel.getChannelName();
                    }

                    titleView.setTitleMode(DeviceTitle.TitleMode.DEFAULT);
                } else {
                    // A multi-channel device row with no channels shows a disabled NVR title and
                    // no state icons.
                    if (device.getChannelNum() == 0 || device.getChannels().size() == 0) {
                        titleView.setTitleMode(DeviceTitle.TitleMode.NVR_DISABLE);
                        titleView.setOffline("offline".equalsIgnoreCase(device.getStatus()));
                        titleView.setDevName(devName);
                        return;
                    }
                    titleView.setTitleMode(DeviceTitle.TitleMode.NVR);
                    // Shared NVRs hide the title action button except in PaaS mode.
                    if(device.isShare() && !DeviceCapabilities.isPaasMode()) {
                        titleView.setActionBtnVisibile(View.GONE);
                    }
                }
            } else {
                titleView.setTitleMode(DeviceTitle.TitleMode.DEFAULT);
            }

            // P2P devices and rows without a channel show no cloud or status icons. The cloud icon
            // is enabled only for unshared channels with the CloudStorage ability.
            if(!device.isP2PDevice() && channel != null) {

                titleView.updateCloudState(channel.getStorageStrategyStatus(), channel.getStorageStrategyExpireTime(), channel.hasAbilityInDevice("CloudStorage") && !channel.isShared());
                bindTitleStates(titleView, device, channel);
            } else {
                titleView.hideStateIcons();
            }
        }
        titleView.setOffline("offline".equalsIgnoreCase(device.getStatus()));
        titleView.setDevName(devName);
    }

    private void bindTitleStates(DeviceTitle titleView, DHDevice dhDevice, DHChannel dhChannel) {
        // In a channel listing the status comes from the channel, so the channel must be non-null
        // there, which channel rows guarantee. Device rows use the device status.
        String state = listMode.equals(DeviceMainPageHelper.ListMode.CHANNEL) ? dhChannel.getStatus() : dhDevice.getStatus();
        //电量
        if (DeviceMainPageHelper.supportsElectric(dhDevice, dhChannel, listMode)) {
            // Battery level and type prefer the channel's values and fall back to the device's
            // when the channel or its field is missing.
            int elevator = dhChannel != null && dhChannel.getElectricInfo() != null ? dhChannel.getElectricInfo().getMinElectric() : dhDevice.getElectricInfo().getMinElectric();
            titleView.updatePowerState(dhChannel == null || dhChannel.getElectricType() == null ? dhDevice.getElectricType() : dhChannel.getElectricType(), elevator, state);
        } else {
            titleView.hidePowerState();
        }
        //wifi
        if (DeviceMainPageHelper.supportsWifi(dhDevice, dhChannel, listMode)) {
            // Each Wi-Fi field falls back to the device separately, so a channel can supply
            // intensity while the device supplies the link flag. Devices with the SIMCA ability
            // also pass their network access type.
            String cur_intensity = dhChannel == null || dhChannel.getWifiIntensity() == null ? dhDevice.getWifiIntensity() : dhChannel.getWifiIntensity();
            String cur_enable = dhChannel == null || dhChannel.getWifiLinkEnable() == null ? dhDevice.getWifiLinkEnable() : dhChannel.getWifiLinkEnable();
            if (dhDevice.hasAbility("SIMCA")) {
                titleView.updateWifiState(dhDevice.getNetworkAccessType(), cur_enable, cur_intensity, state);
            } else {
                titleView.updateWifiSignal(cur_enable, cur_intensity, state);
            }
        } else {
            titleView.hideWifiState();
        }
        //电子锁
        if (DeviceMainPageHelper.hasDlocsAbility(dhDevice)) {
            titleView.updateLockState(dhDevice.getLockState(), state);
        } else {
            titleView.hideLockState();
        }
    }

    private void removeCloseCameraLayers(ViewGroup container) {
        // Iterates from the last child down so removing one does not shift the indices still to be
        // visited.
        for(int i = container.getChildCount() - 1; i >= 0; --i) {
            View child = container.getChildAt(i);
            if(child instanceof CloseCameraLayer) {
                container.removeViewAt(i);
            }
        }
    }

    /**
     * A configurable channel gets an interactive layer: selected with a dark background when the
     * camera is on, idle when off. A non-configurable channel gets a disabled layer only when the
     * camera is on, and none otherwise.
     */
    private void bindCloseCamera(ViewGroup view, final DHChannel dhChannel, ImageView coverIV, View coverBgView, int position) {
        final CloseCameraLayer closeCameraLayer = new CloseCameraLayer(context);
        boolean isConfigurable = DeviceChecks.isChannelConfigurable(dhChannel);
        boolean isCameraOn = DHChannel.CameraStatus.on.name().equalsIgnoreCase(dhChannel.getCameraStatus());
        if(isConfigurable) {
            view.addView(closeCameraLayer);
            if(isCameraOn) {
                closeCameraLayer.showSelected();
                coverBgView.setVisibility(View.VISIBLE);
            } else {
                closeCameraLayer.showIdle();
                coverBgView.setVisibility(View.GONE);
            }

            // Toggles are forwarded with the channel's device and channel ids and the new closed
            // flag. The adapter itself does not change the layer's state.
            closeCameraLayer.setOnCameraStateListener(new CloseCameraLayer.CameraStateListener() {
                @Override
                public void onStateChanged(View view, boolean isClosed) {
                    clickListener.onCameraStateChanged(dhChannel.getDeviceId(),dhChannel.getChannelId(),isClosed, DeviceMainPageHelper.ClickType.CAMERA_ACTION);
                }
            });
        } else if(isCameraOn) {
            view.addView(closeCameraLayer);
            closeCameraLayer.showDisabled();
            coverBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the same URL as the auto cover branch of bindCover, removes it from the image
     * loader's memory and disk caches, and then rebinds all rows so covers reload.
     */
    public void clearCoverCache(String deviceId, String channelId) {
        String uri = "";
        if(keyApi != null) {
            uri = keyApi.getCoverUrl(deviceId, channelId);
        }
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        DiscCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        notifyDataSetChanged();
    }


    /**
     * groupIndex is the outer row position. viewIndex is the channel id for previews and help, the
     * AP position for AP settings, and 0 for adding an AP.
     */
    public interface ChannelClickListener {
        void onItemClick(int groupIndex, int viewIndex, DeviceMainPageHelper.ClickType clickType);

        /**
         * curState is the new closed flag from the close-camera layer.
         */
        void onCameraStateChanged(String deviceId,String channelId,boolean curState, DeviceMainPageHelper.ClickType clickType);
    }
}
