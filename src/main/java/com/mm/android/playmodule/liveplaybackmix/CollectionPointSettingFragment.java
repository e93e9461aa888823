/*
 * Shows the saved collection points of one device channel as a list of thumbnails and names, and
 * lets the user rename one point, delete one, or delete all of them. The device serial code,
 * channel index and point list arrive in the fragment arguments. The adapter built in onCreate
 * wraps that same list, so renames and removals change favPoints in place and then refresh the
 * adapter. Renames and deletes go through confirmation dialogs, then the device provider, and the
 * BusinessHandler callbacks apply the result only while the fragment is still attached. On destroy
 * the final list is posted on EventBus as a FavItemList.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.playmodule.liveplaybackmix.dialog.DialogCollectionPointEdit;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.liveplaybackmix.model.FavItemList;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class CollectionPointSettingFragment extends BaseFragment implements
        CommonTitle.CommonTitleListener {

    /**
     * Serial code and channel index come from the arguments and are passed to every rename and
     * delete request.
     */
    private String deviceSnCode;
    private int channelIndex;
    /**
     * Shared list behind the adapter; it stays null when the arguments lack "fav_point_list".
     */
    private ArrayList<FavAdapterItemBean> favPoints;
    private CommonTitle title;
    private ListView listView;
    /**
     * Created once in onCreate and attached to the list view in onCreateView.
     */
    private SimpleListAdapter<FavAdapterItemBean> adapter;
    /**
     * Built lazily by createImageOptions and then reused by every row.
     */
    private DisplayImageOptions imageOptions;

    /**
     * The bundle is expected to carry "DEVICE_SNCODE", "CHANNEL_INDEX" and "fav_point_list", which
     * onCreate reads.
     */
    public static CollectionPointSettingFragment newInstance(Bundle bundle) {
        CollectionPointSettingFragment fragment = new CollectionPointSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page that onResume started, keyed by the same simple class name.
        ProviderFactory.getStatisticsProvider().onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderFactory.getStatisticsProvider().onPageStart(this.getClass().getSimpleName());
    }

    /**
     * Builds the options on the first call only. RGB_565 uses two bytes per pixel instead of four,
     * and the same black cover is shown while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions createImageOptions() {
        if (null == imageOptions) {
            imageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_fav_cover_black)// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.play_module_fav_cover_black)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.play_module_fav_cover_black)// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .build();

        }
        return imageOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a missing key leaves the field at null or 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = bundle.getInt("CHANNEL_INDEX");
            }
            if (bundle.containsKey("fav_point_list")) {
                favPoints = (ArrayList<FavAdapterItemBean>) bundle
                        .getSerializable("fav_point_list");
            }
        }

        // The guard keeps one adapter per fragment instance, even if onCreate runs again.
        if (adapter == null) {
            adapter = new SimpleListAdapter<FavAdapterItemBean>(
                    R.layout.play_module_collection_point_item, favPoints, getActivity()) {
                @Override
                public void bindView(ViewHolder viewHolder, final FavAdapterItemBean item, int position, ViewGroup parent) {
                    ImageView imageView = (ImageView) viewHolder.findView(R.id.image);
                    TextView textView = (TextView) viewHolder.findView(R.id.tv_collection_point_name);
                    ImageView edit = (ImageView) viewHolder.findView(R.id.iv_edit);

                    // Thumbnail is two fifths of the screen width with a 16:9 height plus 10dp,
                    // using integer division: on a 1080 px screen the width is 432 and the height
                    // 243 plus 10dp.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = imageView.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
                    layoutParams.height = layoutParams.width * 9 / 16 + UiUtils.dp2px(imageView.getContext(), 10.0F);
                    imageView.setLayoutParams(layoutParams);

                    textView.setText(item.getName());
                    // Decoding uses the item's own serial code, not the fragment's.
                    ImageLoader.getInstance().displayImage(item.getPicUrl(),
                            imageView, createImageOptions(),
                            new FileImageDecoderImpl(item.getDeviceSnCode()));
                    // The edit icon opens a dialog offering rename or delete for this row's item.
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogCollectionPointEdit dialog = new DialogCollectionPointEdit();
                            dialog.setListener(new DialogCollectionPointEdit.CollectionPointEditListener() {
                                @Override
                                public void onRename() {
                                    // Ignores rapid repeat taps and does nothing unless the
                                    // fragment is attached and visible.
                                    if (!UiUtils.isFastClick() && getActivity() != null && isAdded() && isVisible()) {
                                        final CollectionPointNameDialog dialog = new CollectionPointNameDialog();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("DEFAULT_NAME", item.getName());
                                        dialog.setArguments(bundle);
                                        dialog.setCancelable(false);
                                        // The tag is the class name of this anonymous listener,
                                        // not of the fragment.
                                        dialog.show(CollectionPointSettingFragment.this.getActivity().getSupportFragmentManager(), this.getClass().getName());
                                        dialog.setConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The confirm view's tag carries the name the user
                                                // entered.
                                                String newName = (String) view.getTag();
                                                // On an empty name the name dialog stays open and no
                                                // request is sent.
                                                if (TextUtils.isEmpty(newName)) {
                                                    showToast(R.string.play_module_media_play_collection_name_not_null);
                                                    return;
                                                }
                                                //名称相同
                                                else if (favPoints != null && favPoints.size() > 0) {
                                                    // Every point is checked, including the one being
                                                    // renamed, so re-entering its current name is
                                                    // rejected as existing; the comparison is
                                                    // case-sensitive.
                                                    Iterator<FavAdapterItemBean> iterator = favPoints.iterator();
                                                    while (iterator.hasNext()) {
                                                        FavAdapterItemBean bean = iterator.next();
                                                        if (newName.equals(bean.getName())) {
                                                            showToast(R.string.play_module_media_play_collection_name_exist);
                                                            return;
                                                        }
                                                    }
                                                }
                                                //重命名
                                                showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                                                // Sends both the old and new name; the local item
                                                // changes only after the device reports success.
                                                ProviderFactory.getDeviceProvider().renameCollectionPoint(deviceSnCode, channelIndex, item.getName(), newName, new BusinessHandler() {
                                                    @Override
                                                    public void handleBusiness(Message msg) {
                                                        if (isActivityAvailable()) {
                                                            dissmissProgressDialog();
                                                            // Success needs what == 1 and a true obj. On failure
                                                            // the name dialog is left open, so the user can try
                                                            // another name.
                                                            if (msg.what == 1 && (Boolean) msg.obj) {
                                                                if (dialog.isVisible()) {
                                                                    dialog.dismiss();
                                                                }
                                                                item.setName(newName);
                                                                adapter.notifyDataSetChanged();
                                                            } else {
                                                                showToast(R.string.play_file_rename_fail);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onDelete() {
                                    // A single delete uses the same confirmation path as
                                    // delete-all, with all set to false.
                                    confirmDelete(false, item);
                                }
                            });
                            dialog.show(getFragmentManager(), "CollectionPointNameDialog");
                        }
                    });
                }
            };
        }

    }

    /**
     * Sends a one-element list holding just this item's name to setDeviceList.
     */
    private void deleteItem(final FavAdapterItemBean item) {
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ArrayList<String> list = new ArrayList<>();
        list.add(item.getName());
        ProviderFactory.getDeviceProvider().setDeviceList(deviceSnCode, channelIndex, list, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (isActivityAvailable()) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && (boolean) msg.obj) {
                        // If this was the only point, showEmptyView clears the list and switches
                        // to the empty screen; otherwise the item is removed by equals and the
                        // list refreshed.
                        if (favPoints.size() == 1) {//删除最后一个
                            showEmptyView();
                        } else {
                            favPoints.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(R.string.play_module_delete_failed);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title gets a back button and a delete button; the adapter from onCreate is attached
        // here.
        View view = inflater.inflate(R.layout.play_module_collection_point_setting_layout, container, false);
        title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.play_module_common_title_back,
                R.drawable.play_module_common_title_delete_selector, R.string.play_module_video_collection_title);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title listener is set only once the view exists, so title clicks reach
        // onCommonTitleClick.
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Left finishes with a result; right asks to delete every point.
        if (i == CommonTitle.ID_LEFT) {//返回
            finishWithResult();
        } else if (i == CommonTitle.ID_RIGHT) {//删除
            confirmDelete(true, null);
        }
    }

    /**
     * Collects every point's name into one request; on success the whole list is replaced by the
     * empty view.
     */
    private void deleteAllItems() {
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ArrayList<String> list = new ArrayList<>();
        for (FavAdapterItemBean item : favPoints) {
            list.add(item.getName());
        }
        ProviderFactory.getDeviceProvider().setDeviceList(deviceSnCode, channelIndex, list, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // This check is the same as the one used for a single delete: the fragment must
                // still be added to an activity, visible or not.
                if (isActivityAvailable()) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && (boolean) msg.obj) {
                        showEmptyView();
                    } else {
                        showToast(R.string.play_module_delete_failed);
                    }
                }
            }
        });
    }

    /**
     * Clearing favPoints also empties the list later posted in onDestroy. It hides title button 2,
     * hides the list, and shows the tv_none sibling found through the list's parent.
     */
    private void showEmptyView() {
        favPoints.clear();
        adapter.notifyDataSetChanged();
        title.setTitleButtonVisible(false, 2);
        listView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) listView.getParent();
        View none = parent.findViewById(R.id.tv_none);
        none.setVisibility(View.VISIBLE);
    }

    /**
     * First confirmation, shown only while the fragment is attached and visible. Delete-all always
     * asks a second time. A single delete asks again only when two or fewer points remain: with
     * three points it deletes after one confirmation, with two it shows the second dialog.
     */
    private void confirmDelete(final boolean all, final FavAdapterItemBean item) {
        if (getActivity() != null && isAdded() && isVisible()) {
            new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint).setMessage(R.string.play_module_media_play_delete_collections_tip)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int i, boolean isCheckboxCheched) {
                            if (all) {
                                confirmDeleteTimed(true, item);
                            } else {
                                if (favPoints.size() <= 2) {
                                    confirmDeleteTimed(false, item);
                                } else {
                                    deleteItem(item);
                                }
                            }
                        }
                    }).setLeftButton(R.string.common_cancel, null).build().show(getFragmentManager(), "");
        }
    }

    /**
     * Second confirmation with a different warning message; only its confirm button runs the
     * actual delete.
     */
    private void confirmDeleteTimed(final boolean all, final FavAdapterItemBean item) {
        if (getActivity() != null && isAdded() && isVisible()) {
            new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint).setMessage(R.string.play_module_media_play_delete_collections_timed_curse_tip)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int i, boolean isCheckboxCheched) {
                            if (all) {
                                deleteAllItems();
                            } else {
                                deleteItem(item);
                            }
                        }
                    }).setLeftButton(R.string.common_cancel, null).build().show(getFragmentManager(), "");
        }
    }

    private void finishWithResult() {
        if (getActivity() != null) {
            // RESULT_OK is set before finishing, so the calling activity receives it.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Posts the current list, with its renames and removals, before the superclass teardown.
        EventBus.getDefault().post(new FavItemList(favPoints));
        super.onDestroy();
    }

    /**
     * Returning true consumes the back press after finishing with a result.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResult();
        return true;
    }

    /**
     * True only while there is an activity and the fragment is added; the async callbacks check it
     * before touching views.
     */
    private boolean isActivityAvailable() {
        return getActivity() == null ? false : isAdded();
    }

    private void showToast(int resId) {
        toast(resId);
    }
}
