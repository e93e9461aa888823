/*
 * Multi-select screen for choosing chimes to relate. The presenter loads candidates into the
 * adapter through showRelateChimes, and each selection change is copied into selectedChimes and
 * toggles the title save control. Saving hands the selection to the presenter, which replies
 * through showRelateNames; that sets an OK result carrying the names and closes the screen. A
 * separate popup picks a third-party chime by index and forwards it to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.MultiChimeAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.RelateChimeContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChimeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.views.popwindow.ChimePopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateNewChimeActivity<T extends RelateChimeContract.Presenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener, RelateChimeContract.View2, MultiChimeAdapter.OnChimeSelectionListener, CommonTitle.OnTitleClickListener {
    CommonTitle titleBar;
    ListView listView;
    TextView addThirdPartyButton;
    List<RelateChimeInfo> candidateChimes;
    MultiChimeAdapter adapter;
    /**
     * Stays null until the first selection callback, then holds a copy of the adapter's current
     * selection.
     */
    List<RelateChimeInfo> selectedChimes;

    @Override
    public void createPresenter() {
        super.createPresenter();
        presenter = (T) new ChimeSettingPresenter<>(this);
    }

    @Override
    protected void initPresenterData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_relate_new_chime);
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_newly_relate);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.dahua_chime_lv);
        addThirdPartyButton = (TextView) findViewById(R.id.add_third_party_chime);
        addThirdPartyButton.setOnClickListener(this);
        candidateChimes = new ArrayList<>();
        adapter = new MultiChimeAdapter(R.layout.common_select_item, candidateChimes, this, this);
        listView.setAdapter(adapter);

        // The save control starts off; it changes only when the selection changes.
        setEmptyVisible(false);
        presenter.loadData();
    }

    @Override
    protected boolean showUnSaveAlertDialog() {
        // The unsaved-changes prompt appears only while at least one chime is selected.
        return selectedChimes != null && !selectedChimes.isEmpty();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;
            case CommonTitle.ID_RIGHT:
                // Save does nothing when nothing is selected, so the presenter never gets an empty
                // list.
                if (selectedChimes != null && !selectedChimes.isEmpty()) {
                    presenter.setRelateChimes(selectedChimes);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addThirdPartyButton) {
            // The popup is preselected with the index returned by presenter.getRelateCount().
            showThirdPartyChimePopup(presenter.getRelateCount());
        }
    }

    @Override
    public void onSelectionChanged(List<RelateChimeInfo> selected) {
        // With 0 selected the save control is turned off; with 1 or more it is turned on.
        setEmptyVisible(selected.size() > 0);
        // The items are copied into a list this activity owns, so the field does not share the
        // list object passed by the adapter.
        if (selectedChimes == null) {
            selectedChimes = new ArrayList<>();
        } else {
            selectedChimes.clear();
        }
        selectedChimes.addAll(selected);
    }

    /**
     * Forwards the flag to titleBar.setTitleEnabled; it is called with false on start and
     * afterwards with whether anything is selected.
     */
    private void setEmptyVisible(boolean visible) {
        titleBar.setTitleEnabled(visible, 2);
    }

    @Override
    public void showRelateChimes(List<RelateChimeInfo> data) {
        adapter.replaceItems(data);
        adapter.notifyDataSetChanged();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void showRelateNames(ArrayList<String> names) {
        // Sends back the starting intent with the names added under "CHIME_ID_LIST", then
        // finishes.
        setResult(Activity.RESULT_OK, getIntent()
                .putExtra("CHIME_ID_LIST", names));
        closeActivity();
    }

    /**
     * The factory is created once and reused, while a new popup is created on every call.
     */
    private PopWindowFactory popWindowFactory2;
    private ChimePopWindow popWindow;

    private void showThirdPartyChimePopup(int index) {
        if (popWindowFactory2 == null) {
            popWindowFactory2 = new PopWindowFactory();
        }
        popWindow = (ChimePopWindow) popWindowFactory2.create(this, PopWindowFactory.PopWindowType.ThirdPartyChime);
        // The null check covers a factory that returns no popup, in which case nothing is shown or
        // wired.
        if (popWindow != null) {
            popWindow.selectChime(index);
            popWindow.setListener(new ChimePopWindow.OnChimeListener() {
                @Override
                public void onChimeSelected(int chimeIndex) {
                    // The index chosen in the popup goes straight to the presenter.
                    presenter.setRelateIndex(chimeIndex);
                }
            });
        }
    }
}
