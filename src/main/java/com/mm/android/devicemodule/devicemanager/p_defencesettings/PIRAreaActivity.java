/*
 * Edits PIR detection zones and a range percentage for a device, using PirAreaPresenterImpl as the
 * presenter. initView wires the vertical slider and PIRAreaView and seeds zone arrays that are all
 * false. 100 ms later it calls presenter.saveChannels(), and loaded values then come back through
 * showCheckedStates. onProgressChanged and onStatesChanged keep the slider, the area view and the
 * percentage label in step. Save reads the zones from the area view and sends them with the slider
 * value to setCheckedStates, refreshChannels closes the screen, and showUnSaveAlertDialog compares
 * current values with the loaded ones.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChannelMapContract;
import com.mm.android.devicemodule.devicemanager.presenter.PirAreaPresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.PIRAreaView;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class PIRAreaActivity<T extends ChannelMapContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChannelMapContract.View2, PIRAreaView.Listener {

    /**
     * Gates onClick and is set by setSelectAll; while it is false, taps on both save and back are
     * ignored.
     */
    protected boolean enabled = true;
    PIRAreaView areaView;
    VerticalSeekBar rangeBar;
    TextView progressText;
    /**
     * Baseline for showUnSaveAlertDialog; showCheckedStates replaces it with the very array it
     * receives from the presenter.
     */
    private SparseBooleanArray originalStates;

    /**
     * Working zone values, shared with areaView through setStates; a save tap replaces this field
     * with areaView.getStates().
     */
    private SparseBooleanArray states;
    /**
     * Slider value last loaded by showCheckedStates. It stays 0 until then, so any nonzero slider
     * position counts as unsaved.
     */
    private int savedProgress;

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new PirAreaPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pir_area);
    }

    @Override
    protected View initTitle() {
        findViewById(R.id.pir_area_setting_back_btn).setOnClickListener(this);
        findViewById(R.id.pir_area_setting_save_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.pir_area_title);
        // Falls back to an empty title while the presenter has no device.
        title.setText((presenter.getDevice() == null ? "" : presenter.getDevice().getName()));
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        areaView = (PIRAreaView) findViewById(R.id.pir_area_view);
        rangeBar = (VerticalSeekBar) findViewById(R.id.pir_area_range);
        progressText = (TextView) findViewById(R.id.pir_current_progress);
        rangeBar.setOnSeekBarChangeListener(this);
        areaView.setListener(this);
        // Must run after areaView is found, because initStates hands its new array to the view.
        initStates();
        showAlertDialog();
    }

    private void initStates() {
        // Three zones when presenter.isDoorbellWired() is true, otherwise five. Both arrays start
        // all false, so nothing counts as changed before data arrives.
        int count = presenter.isDoorbellWired() ? 3 : 5;
        states = new SparseBooleanArray();
        originalStates = new SparseBooleanArray();
        for (int i = 0; i < count; i++) {
            states.put(i, false);
            originalStates.put(i, false);
        }
        areaView.setStates(states);
    }

    private void showAlertDialog() {
        // The Handler is bound to the looper of the thread running initView, so saveChannels runs
        // 100 ms after initView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.saveChannels();
            }
        },100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires both for user drags and for setProgress calls that change the value, so the zone
        // view and the label follow either.
        areaView.setProgress(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStatesChanged(SparseBooleanArray states) {
        // With at least one zone and none on, e.g. {0:false,1:false,2:false}, indexOfValue(true)
        // is -1 and the range drops to 0. An empty array leaves the range as it is.
        if (states.size() > 0 && states.indexOfValue(true) == -1) {
            rangeBar.setProgress(0);
        }
    }

    @Override
    public void showCheckedStates(SparseBooleanArray states, int progress) {
        final int length = states.size();
        // An empty result is ignored, leaving the all-false defaults and savedProgress 0 in place.
        if (length != 0) {
            originalStates = states;
            this.states.clear();
            // Copies by key 0..length-1 rather than by keyAt, so a key outside that range is not
            // copied and a missing key reads as false. The working array stays a separate object
            // from the baseline.
            for (int i = 0; i < length; i++) {
                this.states.put(i, states.get(i));
            }
            savedProgress = progress;
            areaView.setStates(this.states);
            areaView.setRadius(progress);
            rangeBar.setProgress(progress);
            areaView.setProgress(progress);
            progressText.setText(progress + "%");
            progressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshChannels() {
        finish();
    }

    @Override
    public void setSelectAll(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected boolean showUnSaveAlertDialog() {
        // Reports unsaved work when the slider differs from the loaded value or any zone differs.
        // For example, savedProgress 40 with the slider at 55 returns true without checking the
        // zones.
        if (savedProgress != rangeBar.getProgress()) {
            return true;
        }
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i) != originalStates.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!enabled) {
            return;
        }
        if (v.getId() == R.id.pir_area_setting_save_btn) {
            // The area view's own array becomes the working state before it is sent with the
            // slider value.
            states = areaView.getStates();
            presenter.setCheckedStates(rangeBar.getProgress(), states);
        } else if (v.getId() == R.id.pir_area_setting_back_btn) {
            onBackPressed();
        }
    }
}
