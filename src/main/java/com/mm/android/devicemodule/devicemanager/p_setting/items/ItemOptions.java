package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Display state for one settings row. The constructor makes the row enabled, visible and
 * clickable; the other flags start false, the request code 0, and the target class, extras and tag
 * null.
 */
public class ItemOptions {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableBoolean checked = new ObservableBoolean();
    public final ObservableBoolean visible = new ObservableBoolean();
    public final ObservableBoolean clickable = new ObservableBoolean();
    public final ObservableBoolean showSwitch = new ObservableBoolean();
    public final ObservableField<String> summary = new ObservableField<>();
    public final ObservableBoolean active = new ObservableBoolean();
    private boolean subtitleSet;
    private boolean summarySet;
    public final ObservableBoolean enabled = new ObservableBoolean();
    private Class targetClass;
    private Bundle extras;
    private int requestCode;
    private String tag;
    private boolean disableSwitch;
    private boolean visibleSet;
    public final ObservableField<String> imageUrl = new ObservableField<>();
    // The item layout's binding reads these names: the switch state is checked, the arrow is
    // active, the right-hand text is the summary once a presenter sets one, else the subtitle.
    public final ObservableBoolean switchState = checked;
    public final ObservableBoolean arrowVisible = active;
    public final ObservableField<String> description = new ObservableField<String>() {
        @Override
        public String get() {
            return summarySet ? summary.get() : subtitle.get();
        }
    };

    {
        Observable.OnPropertyChangedCallback relay = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                description.notifyChange();
            }
        };
        subtitle.addOnPropertyChangedCallback(relay);
        summary.addOnPropertyChangedCallback(relay);
    }
    /** Shows the red tip dot beside the right-hand text; no item sets it yet. */
    public final ObservableBoolean marginFlag = new ObservableBoolean();
    /** While false the row shows a progress bar in place of its text and switch. */
    public final ObservableBoolean loaded = new ObservableBoolean(true);

    public ItemOptions() {
        this.enabled.set(true);
        this.visible.set(true);
        this.clickable.set(true);
    }

    public ItemOptions setTitle(String title) {
        this.title.set(title);
        return this;
    }

    public Class getTargetClass() {
        return this.targetClass;
    }

    /**
     * A non-null target class marks the row active and a null one clears it, so passing null
     * undoes an earlier setActive(true).
     */
    public ItemOptions setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        if (targetClass != null) {
            this.setActive(true);
        } else {
            this.setActive(false);
        }

        return this;
    }

    public ItemOptions setActive(boolean ative) {
        this.active.set(ative);
        return this;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public ItemOptions setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public ItemOptions setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isSubtitleSet() {
        return this.subtitleSet;
    }

    public boolean isSummarySet() {
        return this.summarySet;
    }

    public String getTag() {
        return this.tag;
    }

    public ItemOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ItemOptions setSummary(String summary) {
        this.summarySet = true;
        this.summary.set(summary);
        return this;
    }

    /**
     * Only the switch's display flag changes; the checked value is untouched.
     */
    public ItemOptions setShowSwitch(boolean show) {
        this.showSwitch.set(show);
        return this;
    }

    /**
     * A non-empty subtitle clears subtitleSet, while an empty or null one leaves the flag as it
     * was.
     */
    public ItemOptions setSubtitle(String subtitle) {
        this.subtitle.set(subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitleSet = false;
        }

        return this;
    }

    public String getSubtitle() {
        return this.subtitle.get();
    }

    public boolean isChecked() {
        return this.checked.get();
    }

    /**
     * Checking or unchecking blanks the subtitle and sets subtitleSet, so a switch row and a
     * subtitle text do not show together.
     */
    public ItemOptions setChecked(boolean checked) {
        this.subtitleSet = true;
        this.checked.set(checked);
        this.subtitle.set("");
        return this;
    }

    public void setVisible(boolean visible) {
        this.visibleSet = true;
        this.visible.set(visible);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    public ItemOptions setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        return this;
    }

    public ItemOptions setClickable(boolean clickable) {
        this.clickable.set(clickable);
        return this;
    }

    public boolean isDisableSwitch() {
        return this.disableSwitch;
    }

    /**
     * Disabling also turns clickable off, but re-enabling leaves clickable false; call
     * setClickable(true) to restore it.
     */
    public ItemOptions setDisableSwitch(boolean disable) {
        if (disable) {
            this.clickable.set(false);
        }

        this.disableSwitch = disable;
        return this;
    }

    // The setting items call these members under other names; each hands on to the member above
    // that does the work.

    public boolean isSwitchChecked() {
        return isChecked();
    }

    public ItemOptions setSwitchChecked(boolean checked) {
        return setChecked(checked);
    }

    public boolean isSwitchSelected() {
        return isChecked();
    }

    public ItemOptions setSwitchSelected(boolean checked) {
        return setChecked(checked);
    }

    public ItemOptions setSwitchEnable(boolean enable) {
        return setDisableSwitch(!enable);
    }

    public ItemOptions setDisabled(boolean disabled) {
        return setEnabled(!disabled);
    }

    public ItemOptions setContent(String content) {
        return setSubtitle(content);
    }

    public String getContent() {
        return getSubtitle();
    }

    public ItemOptions setSubTitle(String subtitle) {
        return setSubtitle(subtitle);
    }

    public Bundle getBundle() {
        return getExtras();
    }

    public ItemOptions setBundle(Bundle extras) {
        return setExtras(extras);
    }

    public ItemOptions setTargetActivity(Class targetClass) {
        return setTargetClass(targetClass);
    }

    /**
     * A row whose presenter set its visibility shows by it (greyed while disabled); any other row
     * shows only while enabled, as the pages disable a row the device has no setting for.
     */
    public boolean isVisible() {
        return visible.get() && (visibleSet || enabled.get());
    }

    public ItemOptions setArrowVisible(boolean visible) {
        return setActive(visible);
    }

    public ItemOptions setImageUrl(String url) {
        imageUrl.set(url);
        return this;
    }

    public ItemOptions setStateText(String text) {
        return setSubtitle(text);
    }

    /** The row's name, which decides where the settings page draws its divider lines. */
    public String getSettingName() {
        return title.get();
    }

    /** No option of these pages waits for a tap before its task starts. */
    public boolean isManualStart() {
        return false;
    }

    /** No item sets a section header above its row. */
    public String getHeaderTitle() {
        return null;
    }

    public boolean isIconVisible() {
        return !TextUtils.isEmpty(imageUrl.get());
    }

    /** No item marks itself as forbidden for the account. */
    public boolean isNoAuthority() {
        return false;
    }

    /** A row shows its switch once its state is set (setChecked), until a text takes its place. */
    public boolean isSwitchVisible() {
        return showSwitch.get() || subtitleSet;
    }
}
