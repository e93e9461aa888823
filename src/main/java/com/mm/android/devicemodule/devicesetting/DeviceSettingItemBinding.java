/*
 * Binds one device-setting row layout to a SettingOption, so that the header title, value text,
 * icon, switch, progress bar, red-tip text and arrow follow the item's ItemOptions. Each
 * observable in ItemOptions is registered under a local id from 0 to 7 through updateRegistration.
 * A change reported to onFieldChange sets that id's bit in dirtyFlags; setItem sets 0x100 and
 * invalidateAll sets 0x400. executeBindings takes and clears the bits, recomputes only the values
 * whose masks match and writes them to the views. Extra high bits added to its local copy record
 * which way a boolean went, so dependent values such as arrowVisible, description, marginFlag and
 * switch visibility are read only when they affect the output.
 */
package com.mm.android.devicemodule.devicesetting;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.views.RedTipTextView;

public class DeviceSettingItemBinding extends ViewDataBinding {

    /**
     * Both are null because no included layouts are used and no view is found by id; every view
     * comes from its tagged position in mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView titleText;
    public final TextView valueText;
    // variables
    private SettingOption item;
    private ItemClickListener itemClickListener;
    private SwitchClickListener switchClickListener;
    // views
    private final RelativeLayout containerLayout;
    private final RelativeLayout clickableLayout;
    private final ImageView iconImage;
    private final ProgressBar progressBar;
    private final TextView switchView;
    private final RedTipTextView redTipText;
    public final ImageView arrowImage;

    // runtime
    private long dirtyFlags = -1;

    public DeviceSettingItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 is the number of local observable ids that onFieldChange dispatches; the 9 is the
        // number of bound views, with bindings[0] the root container.
        super(bindingComponent, root, 8);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[1];
        // Each view's layout tag is cleared once the view has been mapped, because the tag was
        // only used to locate it.
        this.titleText.setTag(null);
        this.valueText = (TextView) bindings[3];
        this.valueText.setTag(null);
        this.containerLayout = (RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.clickableLayout = (RelativeLayout) bindings[2];
        this.clickableLayout.setTag(null);
        this.redTipText = (RedTipTextView) bindings[5];
        this.redTipText.setTag(null);
        this.iconImage = (ImageView) bindings[6];
        this.iconImage.setTag(null);
        this.progressBar = (ProgressBar) bindings[7];
        this.progressBar.setTag(null);
        this.switchView = (TextView) bindings[8];
        this.switchView.setTag(null);
        this.arrowImage = (ImageView) bindings[4];
        this.arrowImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, since 0x400 is inside every mask that executeBindings
            // tests, so a full pass recomputes everything anyway.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True right after construction (0x400) and after any observable change, until
            // executeBindings clears the flags.
            return dirtyFlags != 0;
        }
    }

    public void setItem(SettingOption item) {
        this.item = item;
        synchronized (this) {
            // 0x100 is also inside every mask, so a new item recomputes every view and moves each
            // observable registration to the new item's options.
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public SettingOption getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings. Returning true
        // tells the data binding library that a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onSwitchStateChanged((ObservableBoolean) obj, fieldId);
            case 1:
                return onTitleChanged((ObservableField<String>) obj, fieldId);
            case 2:
                return onImageUrlChanged((ObservableField<String>) obj, fieldId);
            case 3:
                return onMarginFlagChanged((ObservableBoolean) obj, fieldId);
            case 4:
                return onArrowVisibleChanged((ObservableBoolean) obj, fieldId);
            case 5:
                return onEnabledChanged((ObservableBoolean) obj, fieldId);
            case 6:
                return onDescriptionChanged((ObservableField<String>) obj, fieldId);
            case 7:
                return onLoadedChanged((ObservableBoolean) obj, fieldId);
        }
        return false;
    }

    private boolean onSwitchStateChanged(ObservableBoolean switchState, int fieldId) {
        // Only a whole-value change, reported as field id 0, marks the bit; any other field id is
        // ignored and returns false, and the same rule holds for the seven handlers below.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onImageUrlChanged(ObservableField<String> imageUrl, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onMarginFlagChanged(ObservableBoolean marginFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onArrowVisibleChanged(ObservableBoolean arrowVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onEnabledChanged(ObservableBoolean enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onDescriptionChanged(ObservableField<String> description, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onLoadedChanged(ObservableBoolean loaded, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so a change that arrives while this pass
        // runs sets fresh bits and triggers another pass. The high marker bits added below exist
        // only in the local copy and are never stored back.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ItemOptions itemOptions = null;
        ObservableBoolean switchState = null;
        String titleValue = null;
        int disabled = 0;
        int titleTextVisibility = 0;
        SettingOption item = this.item;
        String headerTitle = null;
        String imageUrl = null;
        int containerVisibility = 0;
        boolean marginFlagValue = false;
        Drawable switchDrawable = null;
        float redTipPadding = 0.0F;
        int progressVisibility = 0;
        boolean enabled = false;
        ObservableBoolean marginFlag = null;
        boolean noAuthority = false;
        int iconVisibility = 0;
        SwitchClickListener switchListener = null;
        boolean loaded;
        ItemClickListener itemListener;
        int redTipVisibility;
        // 0x5ff covers every observable bit plus item and full rebind. When none is set, all
        // values stay at their defaults, and every later block is skipped because its marker bits
        // are zero too.
        if ((0x5ffL & dirtyFlags) != 0L) {
            if (item != null) {
                itemOptions = item.getItemOptions();
            }
            // Example: switchState flips to true, so 0x1 is set, this block runs and the switch
            // gets the on selector as its right drawable.
            if ((0x501L & dirtyFlags) != 0L) {
                if (itemOptions != null) {
                    switchState = itemOptions.switchState;
                }
                // updateRegistration points local id 0 at the current observable, or clears it
                // when that is null, so changes on a replaced ItemOptions no longer reach
                // onFieldChange.
                updateRegistration(0, switchState);
                boolean switchOn;
                if (switchState != null) {
                    switchOn = switchState.get();
                } else {
                    switchOn = false;
                }
                if ((0x501L & dirtyFlags) != 0L) {
                    if (switchOn) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                switchDrawable = switchOn ? getDrawableFromResource(switchView, R.drawable.switch_btn_on_selector) : getDrawableFromResource(switchView, R.drawable.switch_btn_off_selector);
            }
            if ((0x502L & dirtyFlags) != 0L) {
                ObservableField<String> titleField;
                if (itemOptions != null) {
                    titleField = itemOptions.title;
                } else {
                    titleField = null;
                }
                updateRegistration(1, titleField);
                if (titleField != null) {
                    titleValue = titleField.get();
                }
            }
            // The header title and the icon and row visibility come from plain getters, not
            // observables, so they are refreshed only for a new item or a full rebind.
            if ((0x500L & dirtyFlags) != 0L) {
                boolean iconVisible;
                boolean visible;
                if (itemOptions != null) {
                    headerTitle = itemOptions.getHeaderTitle();
                    iconVisible = itemOptions.isIconVisible();
                    visible = itemOptions.isVisible();
                } else {
                    visible = false;
                    iconVisible = false;
                }
                if ((0x500L & dirtyFlags) != 0L) {
                    if (iconVisible) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                if ((0x500L & dirtyFlags) != 0L) {
                    if (visible) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // Example: a header title of "Basic" shows titleText with that text; a null header
                // hides titleText with GONE.
                int hasHeaderTitle;
                if (headerTitle != null) {
                    hasHeaderTitle = 1;
                } else {
                    hasHeaderTitle = 0;
                }
                iconVisibility = iconVisible ? View.VISIBLE : View.GONE;
                if (visible) {
                    containerVisibility = View.VISIBLE;
                } else {
                    containerVisibility = View.GONE;
                }
                if ((0x500L & dirtyFlags) != 0L) {
                    if (hasHeaderTitle != 0) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                titleTextVisibility = hasHeaderTitle != 0 ? View.VISIBLE : View.GONE;
            }
            if ((0x504L & dirtyFlags) != 0L) {
                ObservableField<String> imageUrlField;
                if (itemOptions != null) {
                    imageUrlField = itemOptions.imageUrl;
                } else {
                    imageUrlField = null;
                }
                updateRegistration(2, imageUrlField);
                if (imageUrlField != null) {
                    imageUrl = imageUrlField.get();
                }
            }
            if ((0x508L & dirtyFlags) != 0L) {
                if (itemOptions != null) {
                    marginFlag = itemOptions.marginFlag;
                } else {
                    marginFlag = null;
                }
                updateRegistration(3, marginFlag);
                if (marginFlag != null) {
                    marginFlagValue = marginFlag.get();
                }
                if ((0x508L & dirtyFlags) != 0L) {
                    if (marginFlagValue) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // Example: marginFlag true pads the red tip by the mobile_common_dp_5 dimension;
                // false gives zero padding.
                redTipPadding = marginFlagValue ? redTipText.getResources().getDimension(R.dimen.mobile_common_dp_5) : 0.0F;
            }
            // The 0x538 mask also includes the marginFlag and arrowVisible bits because enabled is
            // combined with both below, so enabled is re-read whenever either changes.
            if ((0x538L & dirtyFlags) != 0L) {
                ObservableBoolean enabledField;
                if (itemOptions != null) {
                    enabledField = itemOptions.enabled;
                } else {
                    enabledField = null;
                }
                updateRegistration(5, enabledField);
                if (enabledField != null) {
                    enabled = enabledField.get();
                } else {
                    enabled = false;
                }
                // When enabled is true, markers 0x400000 and 0x800 make the block at 744 read
                // arrowVisible, and 0x1000000000 makes the block at 726 read marginFlag again.
                if ((0x530L & dirtyFlags) != 0L) {
                    if (enabled) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((0x528L & dirtyFlags) != 0L) {
                    if (enabled) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if ((0x530L & dirtyFlags) != 0L) {
                    if (!enabled) {
                        disabled = 1;
                    } else {
                        disabled = 0;
                    }
                    if ((0x530L & dirtyFlags) != 0L) {
                        if (disabled != 0) {
                            dirtyFlags |= 0x1000L;
                        } else {
                            dirtyFlags |= 0x800L;
                        }
                    }
                }
            } else {
                // These defaults are never written to views, because every block that uses enabled
                // or disabled is gated by masks inside 0x538.
                enabled = false;
                disabled = 0;
            }
            // noAuthority is a plain getter, refreshed on a description change or a new item; when
            // it is false, marker 0x80000000 makes the block at 789 read the description.
            if ((0x540L & dirtyFlags) != 0L) {
                if (itemOptions != null) {
                    noAuthority = itemOptions.isNoAuthority();
                } else {
                    noAuthority = false;
                }
                if ((0x540L & dirtyFlags) != 0L) {
                    if (noAuthority) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
            } else {
                noAuthority = false;
            }
            if ((0x580L & dirtyFlags) != 0L) {
                ObservableBoolean loadedField;
                if (itemOptions != null) {
                    loadedField = itemOptions.loaded;
                } else {
                    loadedField = null;
                }
                updateRegistration(7, loadedField);
                if (loadedField != null) {
                    loaded = loadedField.get();
                } else {
                    loaded = false;
                }
                if ((0x580L & dirtyFlags) != 0L) {
                    if (loaded) {
                        // Only loaded sets 0x10000000, which lets the block at 770 read
                        // isSwitchVisible; when not loaded the switch stays hidden and that getter
                        // is not called.
                        dirtyFlags = 0x40000000L | (0x10000L | dirtyFlags | 0x10000000L);
                    } else {
                        dirtyFlags = 0x20000000L | (0x8000L | dirtyFlags | 0x8000000L);
                    }
                }
                if (loaded) {
                    redTipVisibility = View.VISIBLE;
                } else {
                    redTipVisibility = View.GONE;
                }
                // Example: while loaded is false the progress bar is VISIBLE, the red tip is GONE
                // and the switch is GONE; once loaded, the progress bar hides and the red tip
                // shows.
                progressVisibility = loaded ? View.GONE : View.VISIBLE;
            } else {
                progressVisibility = 0;
                redTipVisibility = 0;
                loaded = false;
            }
            // One ItemClickListener is kept per binding and pointed at the current item on each
            // pass, instead of a new listener being made each time.
            if ((0x530L & dirtyFlags) != 0L && item != null) {
                ItemClickListener itemClickListenerValue;
                if (this.itemClickListener == null) {
                    itemClickListenerValue = new ItemClickListener();
                    this.itemClickListener = itemClickListenerValue;
                } else {
                    itemClickListenerValue = this.itemClickListener;
                }
                itemListener = itemClickListenerValue.setItem(item);
            } else {
                itemListener = null;
            }
            // The switch listener depends only on the item, so it is refreshed only for a new item
            // or a full rebind.
            if ((0x500L & dirtyFlags) != 0L && item != null) {
                SwitchClickListener switchClickListenerValue;
                if (this.switchClickListener == null) {
                    switchClickListenerValue = new SwitchClickListener();
                    this.switchClickListener = switchClickListenerValue;
                } else {
                    switchClickListenerValue = this.switchClickListener;
                }
                switchListener = switchClickListenerValue.setItem(item);
            }
        } else {
            marginFlag = null;
            marginFlagValue = false;
            containerVisibility = 0;
            imageUrl = null;
            redTipVisibility = 0;
            headerTitle = null;
            loaded = false;
            titleTextVisibility = 0;
            disabled = 0;
            titleValue = null;
            itemListener = null;
            itemOptions = null;
        }
        // Example: if only enabled changed (0x20), the 0x508 block was skipped and marginFlagValue
        // is still false; this re-read brings in the current marginFlag so redTipVisible is right.
        if ((0x1000000000L & dirtyFlags) != 0L) {
            if (itemOptions != null) {
                marginFlag = itemOptions.marginFlag;
            }
            updateRegistration(3, marginFlag);
            if (marginFlag != null) {
                marginFlagValue = marginFlag.get();
            }
            if ((0x508L & dirtyFlags) != 0L) {
                if (marginFlagValue) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
        }
        boolean arrowVisibleValue;
        Drawable arrowDrawable;
        // arrowVisible is read only when enabled is true, through marker 0x400000 or 0x800; a
        // disabled row never shows the arrow, so its value is not needed then.
        if ((0x400800L & dirtyFlags) != 0L) {
            ObservableBoolean arrowVisibleField;
            if (itemOptions != null) {
                arrowVisibleField = itemOptions.arrowVisible;
            } else {
                arrowVisibleField = null;
            }
            updateRegistration(4, arrowVisibleField);
            if (arrowVisibleField != null) {
                arrowVisibleValue = arrowVisibleField.get();
            } else {
                arrowVisibleValue = false;
            }
            if ((0x800L & dirtyFlags) != 0L) {
                if (arrowVisibleValue) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            // The next-arrow drawable is used only when the row is enabled and arrowVisible is
            // true; otherwise the result is null.
            arrowDrawable = (0x800L & dirtyFlags) != 0L ? arrowVisibleValue ? getDrawableFromResource(arrowImage, R.drawable.common_icon_nextarrow) : null : null;
        } else {
            arrowDrawable = null;
            arrowVisibleValue = false;
        }
        int switchVisibility;
        if ((0x10000000L & dirtyFlags) != 0L) {
            boolean switchVisible;
            if (itemOptions != null) {
                switchVisible = itemOptions.isSwitchVisible();
            } else {
                switchVisible = false;
            }
            if ((0x10000000L & dirtyFlags) != 0L) {
                if (switchVisible) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            switchVisibility = switchVisible ? View.VISIBLE : View.GONE;
        } else {
            switchVisibility = 0;
        }
        String description;
        // The description is read and registered only when noAuthority is false; otherwise the red
        // tip shows the no-authority string instead.
        if ((0x80000000L & dirtyFlags) != 0L) {
            ObservableField<String> descriptionField;
            if (itemOptions != null) {
                descriptionField = itemOptions.description;
            } else {
                descriptionField = null;
            }
            updateRegistration(6, descriptionField);
            if (descriptionField != null) {
                description = descriptionField.get();
            } else {
                description = null;
            }
        } else {
            description = null;
        }
        Drawable arrowImageDrawable;
        boolean clickable;
        // Example: enabled true with arrowVisible false gives no arrow and a row that cannot be
        // clicked; enabled false gives the same result whatever arrowVisible says.
        if ((0x530L & dirtyFlags) != 0L) {
            arrowImageDrawable = disabled != 0 ? null : arrowDrawable;
            clickable = enabled ? arrowVisibleValue : false;
        } else {
            clickable = false;
            arrowImageDrawable = null;
        }
        // The switch is shown only once loaded is true and isSwitchVisible is true; while loading
        // it stays GONE and the progress bar takes its place.
        int switchViewVisibility = (0x580L & dirtyFlags) != 0L ? loaded ? switchVisibility : View.GONE : 0;
        // The no-authority string takes priority over the description; for example, noAuthority
        // true shows that string even if a description is set.
        String redTipString = (0x540L & dirtyFlags) != 0L
                ? noAuthority ? redTipText.getResources().getString(com.mm.android.lc.R.string.common_no_authority) : description : null;
        // The red tip marker is shown only when the row is enabled and marginFlag is true.
        boolean redTipVisible = (0x528L & dirtyFlags) != 0L ? enabled ? marginFlagValue : false : false;
        // Each view property is written only when its own mask matches, so properties whose inputs
        // did not change keep the values from an earlier pass.
        if ((0x500L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, headerTitle);
            this.titleText.setVisibility(titleTextVisibility);
            this.containerLayout.setVisibility(containerVisibility);
            this.iconImage.setVisibility(iconVisibility);
            this.switchView.setOnClickListener(switchListener);
        }
        if ((0x502L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, titleValue);
        }
        if ((0x530L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setOnClick(this.clickableLayout, itemListener, clickable);
            ImageViewBindingAdapter.setImageDrawable(this.arrowImage, arrowImageDrawable);
        }
        if ((0x540L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.redTipText, redTipString);
        }
        if ((0x520L & dirtyFlags) != 0L) {
            this.redTipText.setEnabled(enabled);
            this.switchView.setEnabled(enabled);
        }
        if ((0x508L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setPadding(this.redTipText, redTipPadding);
        }
        if ((0x580L & dirtyFlags) != 0L) {
            this.redTipText.setVisibility(redTipVisibility);
            this.progressBar.setVisibility(progressVisibility);
            this.switchView.setVisibility(switchViewVisibility);
        }
        if ((0x528L & dirtyFlags) != 0L) {
            this.redTipText.setRedTipVisible(redTipVisible);
        }
        if ((0x504L & dirtyFlags) != 0L) {
            // Runs on every imageUrl change, including a null url after the item is cleared.
            SettingOption.loadImage(this.iconImage, imageUrl);
        }
        if ((0x501L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setDrawableRight(this.switchView, switchDrawable);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has one variable, the item.
        if (variable instanceof SettingOption) {
            setItem((SettingOption) variable);
            return true;
        }
        return false;
    }

    public static DeviceSettingItemBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag string; a view inflated from any other layout
        // fails here with its tag in the message.
        if (!"layout/include_device_setting_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding(bindingComponent, view);
    }

    public static class ItemClickListener implements android.view.View.OnClickListener {
        private SettingOption item;

        /**
         * Returning null for a null item makes the view get no listener at all, rather than one
         * that would call into a null item.
         */
        public ItemClickListener setItem(SettingOption item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            // item is non-null here, because the listener is attached to a view only when setItem
            // returned it for a non-null item.
            item.onClick(v);
        }

    }
    public static class SwitchClickListener implements android.view.View.OnClickListener {
        private SettingOption item;

        /**
         * Behaves like ItemClickListener.setItem: it is re-pointed on each pass and returns null
         * for a null item, so no switch listener is attached then.
         */
        public SwitchClickListener setItem(SettingOption item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            // Taps on the switch go to onSwitchClick, separate from the row's onClick.
            item.onSwitchClick(v);
        }

    }
}
