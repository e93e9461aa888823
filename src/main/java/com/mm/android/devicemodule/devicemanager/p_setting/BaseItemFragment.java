/*
 * Builds a device settings screen from setting items. Each item is inflated from a ViewStub,
 * data-bound to a SettingOption and kept in itemViews, keyed by stub id. Once the subclass has
 * created and bound the content view in initData, the fragment tidies the dividers in the settings
 * layout and then runs onItemsReady. By default that shows guidance for the items that ask for it,
 * and when guidance ends it starts the task of each visible item that is not manual-start.
 * Activity results go to every item, and when the view is destroyed each item is uninitialised and
 * unbound.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuidanceDialog;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuidanceItem;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply and bind the layout. Every view stored in itemViews must carry a
 * DeviceSettingItemBinding, because every loop below casts to it without checking.
 */
public abstract class BaseItemFragment<T extends PresenterLifecycle> extends BaseManagerFragment<T> {
    protected abstract View createContentView(LayoutInflater inflater,
                                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void bindContent(View contentView);

    /**
     * Maps a stub id to the view inflated from it. It stays null until the first visible item is
     * added and is set back to null in onDestroyView.
     */
    protected SparseArray<View> itemViews;
    /**
     * Root returned by createContentView, used for stub lookups, the divider pass and posting the
     * guidance start.
     */
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = createContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each bound SettingOption gets the result, so an item that launched another screen can
        // handle the reply itself; nothing is forwarded before any item has been inflated.
        if (itemViews != null) {
            for (int index = 0; index < itemViews.size(); index++) {
                ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemViews.valueAt(index)))
                        .getItem().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
        // Runs only while attached to an activity. bindContent goes first so that stubs it
        // inflates are real children when the divider pass walks the layout, and onItemsReady runs
        // last, once the layout is settled.
        if (getActivity() != null) {
            bindContent(contentView);
            updateDividers((ViewGroup) contentView.findViewById(R.id.device_settings_layout));
            onItemsReady();
        }
    }

    protected void onItemsReady() {
        showGuidanceDialogs();
    }

    protected void showGuidanceDialogs() {
        if (itemViews == null) {
            return;
        }
        // A single dialog collects the guidance entries of all qualifying items, so they are shown
        // as one sequence.
        final GuidanceDialog fixGuidanceDialog = new GuidanceDialog(getActivity());

        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.valueAt(i);
            SettingOption optionItem = ((DeviceSettingItemBinding) DataBindingUtil.getBinding(view)).getItem();
            if (optionItem.isOpenGuidanceDialog()) {
                GuidanceItem guidanceInfo = optionItem.getGuidanceInfo();
                // The guidance entry is given the item's inflated view before it is queued.
                guidanceInfo.setView(view);
                fixGuidanceDialog.addItem(guidanceInfo);
            }
        }
        // The start is deferred to a later turn of the UI message queue, and both the start and
        // the finish callback check isViewActive, so nothing runs once the view is gone.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    fixGuidanceDialog.start(new GuidanceDialog.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            if (isViewActive()) {
                                for (int i = 0; i < itemViews.size(); i++) {
                                    SettingOption optionItem = ((DeviceSettingItemBinding) DataBindingUtil.getBinding
                                            (itemViews.valueAt(i))).getItem();
                                    // Item tasks start only after guidance finishes; items that
                                    // are hidden or flagged manual-start are skipped here.
                                    if (optionItem.getItemOptions().isVisible()
                                            && !optionItem.getItemOptions().isManualStart()) {
                                        optionItem.startTask();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Works in two passes over the visible children, skipping ViewStubs and views tagged
     * "notDeal". A backward pass hides any divider that is last or directly followed by another
     * divider. A forward pass then inserts a horizontal divider between two adjacent non-divider
     * items when the earlier one has an empty setting name. Example: visible [A, D1, D2, B, D3]
     * hides D3 (last) and D1 (followed by D2), leaving [A, D2, B], where neither pair gets a new
     * divider because each involves D2.
     */
    private void updateDividers(ViewGroup params) {
        int count = params.getChildCount();

        // 初始化只包含可见的设置项的集合
        List<View> isVisibleOnly = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = params.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) // 只处理可见的
                continue;

            // Uninflated stubs and views tagged "notDeal" are left out, so they are neither hidden
            // nor counted as neighbours.
            if (view instanceof ViewStub || (view.getTag() != null && view.getTag() instanceof String && "notDeal".equalsIgnoreCase((String) view.getTag()))) {
                continue;
            }

            isVisibleOnly.add(view);
        }

        //逆序遍历，隐藏多余的分隔符
        List<View> tempSettingList = new ArrayList<>();
        if (!isVisibleOnly.isEmpty()) {
            boolean nextIsDivider = false;
            for (int i = isVisibleOnly.size() - 1; i > -1; i--) {
                View currentSetting = isVisibleOnly.get(i);
                if (isDivider(currentSetting)) {// 是分隔符就将nextIsDivider 置位 true
                    if (i == isVisibleOnly.size() - 1 || nextIsDivider) { //如果是最后一个 或者nextIsDivider= true就将其隐藏
                        currentSetting.setVisibility(View.GONE);
                    } else {//如果是nextIsDivider = false 就不处理其可见与否
                        tempSettingList.add(currentSetting);
                    }
                    nextIsDivider = true;   //本次遍历是 true ,下次遍历就是跟着走，一直到 false
                } else {    // 只要不是 分隔符 nextIsDivider 就是置false
                    nextIsDivider = false;
                    tempSettingList.add(currentSetting); //不是分隔符的直接加入集合中
                }
            }
            Collections.reverse(tempSettingList); //将list逆序
        }

        // 在相邻的非分隔符设置项之间插入分隔线
        if (tempSettingList.size() > 1) {
            for (int i = 1; i < tempSettingList.size(); i++) {
                View currentSetting = tempSettingList.get(i);
                View preSetting = tempSettingList.get(i - 1);
                // The index is read just before this iteration's insertion, so the new divider
                // lands directly before the current item. tempSettingList itself never changes, so
                // earlier insertions do not shift the pairs being compared.
                int settingIndex = params.indexOfChild(currentSetting);
                boolean settingNameIsEmpty = false;
                // With no binding, no item or no options, the name counts as non-empty and no
                // divider is added.
                DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(preSetting);
                if (binding != null) {
                    SettingOption item = binding.getItem();
                    if (item != null && item.getItemOptions() != null) {
                        settingNameIsEmpty = TextUtils.isEmpty(item.getItemOptions().getSettingName());
                    }
                }
                if (settingNameIsEmpty && !isDivider(currentSetting) && !isDivider(preSetting)) {
                    // Inflated without a parent, then inserted at the current item's position in
                    // the layout.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_device_setting_horizontal_divider, null);
                    params.addView(view, settingIndex);
                }
            }
        }
    }

    // tag 为 "divider" 的视图是分隔符
    private boolean isDivider(View view) {
        return view != null && view.getTag() != null && view.getTag() instanceof String
                && "divider".equalsIgnoreCase((String) view.getTag());
    }

    /**
     * Only visible items are inflated and bound. For a hidden item the stub stays in place and
     * nothing is stored, so getItemController returns null for that id. itemViews is created here
     * on first use.
     */
    public void addItemView(int viewId, SettingOption item) {
        if (item.getItemOptions().isVisible()) {
            ViewStub viewStub = (ViewStub) contentView.findViewById(viewId);
            View view = viewStub.inflate();
            if (itemViews == null) {
                itemViews = new SparseArray<>();
            }

            itemViews.put(viewId, view);
            DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.bind(view);
            binding.setItem(item);
        }
    }

    /**
     * Same as addItemView.
     */
    public void inflateViewStub(int viewId, SettingOption item) {
        addItemView(viewId, item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each item is uninitialised before its binding is released. The map is then dropped, so
        // later activity results, guidance runs and getItemController calls see no items.
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(itemViews.valueAt(i));
                binding.getItem().unInit();
                binding.unbind();
            }
            itemViews.clear();
            itemViews = null;
        }
    }

    /**
     * Returns null when the content view was never created, no item is inflated, the id was never
     * inflated (for example a hidden item), or the view has no binding.
     */
    public SettingOption getItemController(int viewId) {
        if (contentView == null) {
            return null;
        }
        if (itemViews == null || itemViews.size() == 0) {
            return null;
        } else {
            View view = itemViews.get(viewId);
            if (view == null) {
                return null;
            } else {
                DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(view);
                return binding == null ? null : binding.getItem();
            }
        }
    }
}
