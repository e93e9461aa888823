/*
 * Shows one peripheral alarm with its linked cameras: a header tip, an SOS status panel that
 * appears only in one presenter state, and a list of linkage messages. The presenter receives the
 * intent in initData and answers through the UniLinkageView callbacks. showLinkageList fills the
 * list and switches the LoadSir wrapper to either the empty page or the content. showError forces
 * the empty page. A new intent reloads the data and redraws the title and tips on the same screen,
 * keeping the wrapper and list view that were bound at creation.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.UniLinkageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.AlarmMessagePresenter2;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.List;

/**
 * T lets subclasses widen the presenter type; initPresenter fills it through an unchecked cast of
 * an AlarmMessagePresenter2.
 */
public class AlarmPeripheralMessageActivity<T extends UniLinkageContract.UniLinkagePresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.PreviewClickListener, UniLinkageContract.UniLinkageView, CommonTitle.OnTitleClickListener {
    /**
     * Each showLinkageList call builds a new adapter here; it stays null until the first list
     * arrives, which is why onResume checks it.
     */
    protected LinkageMessageAdapter linkageAdapter;

    protected ScrollListView linkageListView;

    /**
     * Bound in initTipViews; showLoading checks it for null before changing its visibility.
     */
    protected TextView ignoreView;

    /**
     * Null until initLoadService runs; onNewIntent uses that null check so the wrapper is
     * registered only once.
     */
    protected LoadService loadService;

    protected LinearLayout normalTipLayout;
    /**
     * The SOS fields are bound only when the presenter's canLoadMore is true, and showEmptyState
     * relies on them being bound.
     */
    protected LinearLayout sosTipLayout;
    protected ImageView sosIcon;
    protected TextView sosTipText;
    protected TextView sosTimeText;
    protected LinearLayout contentLayout;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: the presenter gets this activity as its view.
        this.mPresenter = (T) new AlarmMessagePresenter2<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the linkage list once on creation; onNewIntent requests it again for each new
        // intent.
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored before initData, so the presenter reads the new extras and not
        // the launching ones.
        setIntent(intent);
        initData();
        initTitle();
        if (loadService == null) {
            initLoadService();
        }
        initTipViews();
        loadData();
    }

    private void initLoadService() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // The LoadService is registered once and kept after a new intent, so showLinkageList and
        // showError always switch the same wrapper.
        loadService = new LoadSir.Builder()
                .addCallback(new LinkageVideoEmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build().register(contentLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                    }
                }, new Convertor() {
                    @Override
                    public Class map(Object o) {
                        return callbackFor((List<UniLinkageMessageInfo>) o);
                    }

                    // An empty or missing list shows the empty page, anything else the content
                    Class<? extends Callback> callbackFor(List<UniLinkageMessageInfo> data) {
                        Class<? extends Callback> resultCallback;
                        if (data == null || data.isEmpty()) {
                            resultCallback = LinkageVideoEmptyCallback.class;
                        } else {
                            resultCallback = SuccessCallback.class;
                        }
                        return resultCallback;
                    }
                });
    }


    @Override
    protected void initData() {
        mPresenter.handleIntent(getIntent());
    }

    /**
     * The title and tips read presenter values. The load service must wrap content_layout before
     * showLinkageList or showError can switch it. The list view is bound last.
     */
    protected void initViews() {
        initTitle();
        initTipViews();
        initLoadService();
        initListView();
    }

    protected void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_linkage_titleforheader);
        title.setOnTitleClickListener(this);
        // The centre text is replaced with the presenter's getDeviceSn, over the header string
        // resource passed to initView.
        title.setTitleTextCenter(mPresenter.getDeviceSn());
    }

    protected void initTipViews() {
        normalTipLayout = (LinearLayout) findViewById(R.id.message_tip_normal);
        TextView title = (TextView) findViewById(R.id.message_title_tv);
        TextView time = (TextView) findViewById(R.id.message_time_tv);
        ImageView icon = (ImageView) findViewById(R.id.icon_view);
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        // Header text comes from getSourceId, the time line from getTitle, and the icon drawable
        // from getSelectedPosition, which is used as a resource id.
        title.setText(mPresenter.getSourceId());
        time.setText(mPresenter.getTitle());
        ignoreView.setOnClickListener(this);
        icon.setBackgroundResource(mPresenter.getSelectedPosition());
        // The SOS panel is set up only in this branch. If isEmpty, it goes straight to the done
        // state through showEmptyState(true); otherwise the presenter's release is called.
        if (mPresenter.canLoadMore()) {
            sosTipLayout = (LinearLayout) findViewById(R.id.message_tip_sos);
            sosIcon = (ImageView) findViewById(R.id.sos_iv);
            sosTimeText = (TextView) findViewById(R.id.sos_time);
            sosTipText = (TextView) findViewById(R.id.sos_tip);
            sosTimeText.setText(mPresenter.getTitle());
            if (mPresenter.isEmpty()) {
                showEmptyState(true);
            } else {
                mPresenter.release();
            }

        }
    }


    @Override
    public void showEmptyState(boolean alarmDealed) {
        // alarmDealed true gives the success icon and the deal-done text; false gives the overtime
        // icon and text. Both texts are formatted with getDeviceSn.
        sosIcon.setBackgroundResource(alarmDealed ? R.drawable.message_module_sos_state_success : R.drawable.message_module_sos_state_overtime);
        sosTipText.setText(alarmDealed ? String.format(getString(R.string.message_module_deal_done), mPresenter.getDeviceSn()) : String.format(getString(R.string.message_module_deal_over_time), mPresenter.getDeviceSn()));
        // Exactly one tip layout shows: canLoadMore true shows the SOS panel and hides the normal
        // tip, false does the opposite.
        normalTipLayout.setVisibility(mPresenter.canLoadMore() ? View.GONE : View.VISIBLE);
        sosTipLayout.setVisibility(!mPresenter.canLoadMore() ? View.GONE : View.VISIBLE);
    }

    protected void initListView() {
        linkageListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        linkageListView.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.linkage_scrollview);
        // The outer ScrollView starts at its top, above the tips.
        scrollView.smoothScrollTo(0, 0);
    }

    protected void finishPage() {
        this.finish();
    }


    protected void loadData() {
        mPresenter.loadData();
    }

    @Override
    public void onCommonTitleClick(int action) {
        switch (action) {
            case CommonTitle.ID_LEFT:
                finishPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            // Tapping the ignore text asks the presenter to refresh.
            mPresenter.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The whole adapter list and the tapped index go to the presenter, which picks the row
        // itself.
        List<UniLinkageMessageInfo> list = linkageAdapter.getItems();
        mPresenter.onItemsChanged(list, position);
    }

    @Override
    public void onPreviewClick(int position) {
        UniLinkageMessageInfo info = linkageAdapter.getItem(position);
        // A preview tap passes only that row's item to the presenter.
        mPresenter.selectItem(info);
    }


    @Override
    public void showLoading(boolean isClear) {
        if (null != ignoreView) {
            // isClear true shows the ignore text and false hides it.
            ignoreView.setVisibility(isClear ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLinkageList(List<UniLinkageMessageInfo> list) {
        // The wrapper is switched first. An empty list shows the empty page while the list view
        // still gets an empty adapter behind it.
        loadService.showWithConvertor(list);
        linkageAdapter = new LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, list, this, this);
        linkageListView.setAdapter(linkageAdapter);
        linkageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // A null payload maps to the empty page through the convertor.
        loadService.showWithConvertor(null);
    }

    @Override
    protected void onResume() {
        // Redraws the rows when the screen comes back, before super.onResume.
        if (null != linkageAdapter) {
            linkageAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
