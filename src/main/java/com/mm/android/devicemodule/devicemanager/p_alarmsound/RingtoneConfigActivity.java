/*
 * Lists the ringtones of a device or accessory and lets the user pick one, delete entries via a
 * swipe-revealed button, and add new ones, up to three custom. initViews installs an empty list,
 * then asks the presenter to load 100 ms later. The presenter pushes data through showRingstone,
 * which creates the adapter once and afterwards only replaces its contents. Saving from the title
 * hands one bean to presenter.saveRingtone. finishWithRingName returns RINGTONE_NAME with
 * RESULT_OK, which AlarmSoundActivity reads in onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.RingstoneContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.presenter.RingtoneSettingPresenter;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig.RingBean;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig.RingType;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class RingtoneConfigActivity<T extends RingstoneContract.Presenter> extends BaseManagerFragmentActivity<T> implements
        View.OnClickListener, AdapterView.OnItemClickListener, RingstoneContract.View2, SwipeItemAdapter.OnItemChildClickListener, CommonTitle.CommonTitleListener {

    private ListView ringtoneListView;
    private TextView submitButton;
    private RingtoneAdapter ringtoneAdapter;
    /**
     * Set by a row tap that changes the selection and never reset. It drives
     * showUnSaveAlertDialog.
     */
    private boolean ringtoneChanged;

    /**
     * Request code for AddRingtoneActivity. Request codes are scoped to the calling activity, so
     * sharing the value 10002 with AlarmSoundActivity causes no clash.
     */
    private final int requestCode = 10002;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_ringtone_config);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        this.presenter = (T) new RingtoneSettingPresenter<>(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        ringtoneListView = (ListView) findViewById(R.id.ringtone_listview);
        ringtoneListView.setOnItemClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);


        // A placeholder config gives the list an adapter before data arrives. A ring index of -1
        // means nothing is selected.
        RingstoneConfig config = new RingstoneConfig();
        config.setList(new ArrayList<RingBean>());
        config.setRingIndex(-1);
        showRingstone(config);
        // Loading is deferred by 100 ms. The isActivityDestory check stops the presenter from
        // being called if the screen closed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityDestory()) {
                    return;
                }

                presenter.loadData();
            }
        }, 100);
    }


    @Override
    public void showRingstone(RingstoneConfig config) {
        // The first call builds the adapter. Later calls reuse it and replace both the items and
        // the selected index before refreshing.
        if (ringtoneAdapter == null) {
            ringtoneAdapter = new RingtoneAdapter(R.layout.item_ring_config,
                    config.getList(), config.getRingIndex(), this, this);
            ringtoneListView.setAdapter(ringtoneAdapter);
        } else {
            ringtoneAdapter.replaceItems(config.getList());
            ringtoneAdapter.setSelectedIndex(config.getRingIndex());
            ringtoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishWithRingName(String name) {
        // The launch intent is reused as the result, so the caller gets back its original extras
        // plus RINGTONE_NAME.
        Intent intent = getIntent();
        intent.putExtra("RINGTONE_NAME", name);
        setResult(RESULT_OK, intent);
        // Finishing is delayed by 500 ms after the result is set.
        this.ringtoneListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back,
                R.drawable.common_title_save_selector, presenter.getTitleResId());
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void loadData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int clickId) {

        switch (clickId) {

            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;

            case CommonTitle.ID_RIGHT:
                submitSelection();
                break;

            default:
                break;

        }

    }

    private void submitSelection() {
        // hasOpenItem returns -1 when no item qualifies, in which case nothing is saved.
        if (this.ringtoneAdapter != null && ringtoneAdapter.hasOpenItem() != -1) {
            final int editIndex = ringtoneAdapter.hasOpenItem();
            // The adapter's value is matched against each bean's ring index, not its list
            // position. The first match is sent.
            for (RingBean bean : this.ringtoneAdapter.getItems()) {
                if (bean.getIndex() == editIndex) {
                    this.presenter.saveRingtone(bean.getIndex(), bean.getName());
                    break;
                }
            }
        }
    }


    @Override
    public void onItemChildClick(int viewType, int groupPosition, int position) {
        if (this.ringtoneAdapter != null) {
            // The list position selects the bean, but the delete dialog receives the bean's ring
            // index.
            RingBean bean = this.ringtoneAdapter.getItem(position);
            showDeleteDialog(bean.getIndex());
        }
    }

    public void showDeleteDialog(final int ringtoneIndex) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_hint)
                .setMessage(R.string.device_manager_ring_delete_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean close) {
                        // Deletion happens only on confirm. The cancel button has no listener and
                        // just closes the dialog.
                        presenter.deleteRingtone(ringtoneIndex);
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If a row is swiped open, the tap only closes it (closeOpenItem returns true) and the
        // selection is unchanged.
        if (!ringtoneAdapter.closeOpenItem()) {
            ringtoneChanged = true;
            RingBean bean = this.ringtoneAdapter.getItem(position);
            // The adapter stores the selection as a ring index, not a list position. For example,
            // tapping position 2 whose bean has index 5 selects 5.
            ringtoneAdapter.setSelectedIndex(bean.getIndex());
            ringtoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.submit_button) {

            if (canAddRingtone()) {
                startAddRingtone(requestCode);
            } else {
                toastInCenter(R.string.device_manager_ring_is_limit);
            }
        }
    }

    /**
     * Counts beans whose ringMode equals RingType.custom's name. Two custom rings give count 2, so
     * adding is allowed; three give count 3, so the limit toast is shown. With no adapter the
     * answer is false.
     */
    private boolean canAddRingtone() {
        if (this.ringtoneAdapter != null) {
            int count = 0;
            for (RingBean bean : ringtoneAdapter.getItems()) {
                if (TextUtils.equals(bean.getRingMode(), RingType.custom.name())) {
                    ++count;
                }
            }
            if (count < 3) {
                return true;
            }
        }

        return false;
    }

    private void startAddRingtone(int requestCode) {
        Intent intent = new Intent(this, AddRingtoneActivity.class);
        // The add screen receives the same device extras this screen was launched with.
        intent.putExtras(this.getIntent().getExtras());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only after a successful add. A cancelled add changes nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            presenter.loadData();
        }

    }

    @Override
    protected boolean showUnSaveAlertDialog() {
        // The unsaved-changes prompt appears only after a row tap changed the selection.
        return ringtoneChanged;
    }

}
