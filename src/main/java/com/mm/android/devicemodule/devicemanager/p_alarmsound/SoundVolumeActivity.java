/*
 * Lets the user choose one of five volume levels on a SoundVolumeView. initViews fills three
 * parallel lists (colors, labels, tips) indexed 0 to 4. Once the view is laid out, the presenter
 * parses the launch extras and reports the current level through showBundleIndex, which also
 * switches the LoadSir state. Each selection, from the view or the presenter, goes through
 * onVolumeSelected, which updates the texts and enables save only when the presenter accepts the
 * index. Save passes the chosen label to presenter.readBundleKey, and showBundleText returns it as
 * SOUND_VOLUME with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.BundleContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.presenter.SoundVolumePresenter;
import com.mm.android.mobilecommon.loadsir.NoInternetCallback;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 设置音量</p>
 */
public class SoundVolumeActivity<T extends BundleContract.Presenter>
        extends BaseManagerFragmentActivity<T>
        implements BundleContract.View2, SoundVolumeView.SoundVolumeListener, CommonTitle.CommonTitleListener {

    private SoundVolumeView volumeView;
    private TextView volumeValueText;
    private TextView volumeTipText;
    /**
     * colorList, labelList and tipList are indexed in the same order and must each hold exactly
     * five entries. onVolumeSelected hard-codes the range 0 to 4.
     */
    private List<Integer> colorList = new ArrayList<>();
    private List<String> labelList = new ArrayList<>();
    private List<Integer> tipList = new ArrayList<>();
    /**
     * Defaults to 0 until onVolumeSelected accepts an index. Save starts disabled in initTitle, so
     * the default is not sent unless a selection enables it.
     */
    private int selectedIndex;

    private LinearLayout parentLayout;
    private LoadService loadService;
    private CommonTitle titleBar;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_sound_volume);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        this.presenter = (T) new SoundVolumePresenter<>(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        colorList.add(R.color.device_manager_sound_volume_50_color);
        colorList.add(R.color.device_manager_sound_volume_60_color);
        colorList.add(R.color.device_manager_sound_volume_70_color);
        colorList.add(R.color.device_manager_sound_volume_80_color);
        colorList.add(R.color.device_manager_sound_volume_90_color);

        labelList.add(getResources().getString(R.string.device_manager_sound_volume_50));
        labelList.add(getResources().getString(R.string.device_manager_sound_volume_60));
        labelList.add(getResources().getString(R.string.device_manager_sound_volume_70));
        labelList.add(getResources().getString(R.string.device_manager_sound_volume_80));
        labelList.add(getResources().getString(R.string.device_manager_sound_volume_90));

        tipList.add(R.string.device_manager_sound_volume_50_tip);
        tipList.add(R.string.device_manager_sound_volume_60_tip);
        tipList.add(R.string.device_manager_sound_volume_70_tip);
        tipList.add(R.string.device_manager_sound_volume_80_tip);
        tipList.add(R.string.device_manager_sound_volume_90_tip);

        volumeValueText = (TextView) findViewById(R.id.sound_volume);
        volumeTipText = (TextView) findViewById(R.id.sound_volume_tip);
        volumeView = (SoundVolumeView) findViewById(R.id.sound_volume_view);
        volumeView.setSelectSoundVolumeListener(this);
        // Parsing is posted so it runs after the view is laid out, letting setCurrentIndex
        // position the view correctly.
        volumeView.post(new Runnable() {
            @Override
            public void run() {
                presenter.parseBundle(getIntent().getExtras());
            }
        });
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        // This must follow the parentLayout lookup, because LoadSir registers on that layout.
        setupLoadSir();

    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,
                R.drawable.common_title_save_selector, R.string.device_manager_decibel_setting);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleEnabled(false, 2);
        return titleBar;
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
                // The label string, not the index, is handed to the presenter. getBundleValue
                // performs the reverse mapping.
                presenter.readBundleKey(labelList.get(selectedIndex));
                break;

            default:
                break;

        }

    }


    @Override
    protected boolean showUnSaveAlertDialog() {

        // The unsaved-changes prompt applies only once the view reports that a selection was made.
        return isVolumeViewReady();
    }

    private boolean isVolumeViewReady() {
        return volumeView != null && volumeView.isSelectionMade();
    }

    @Override
    public void showBundleIndex(int selectIndex) {

        // An index of -1 switches to the no-internet state, and any other value to success.
        // onVolumeSelected ignores -1 because of its range check, but setCurrentIndex still
        // receives it.
        this.loadService.showWithConvertor(selectIndex);
        onVolumeSelected(selectIndex);
        volumeView.setCurrentIndex(selectIndex);
    }


    @Override
    public void showBundleText(String valueText) {
        // The result is the launch intent with SOUND_VOLUME added, and the screen closes at once.
        setResult(RESULT_OK, getIntent().putExtra("SOUND_VOLUME", valueText));
        this.finish();


    }

    @Override
    public int getBundleValue(String valueText) {
        // indexOf returns -1 for a label not among the five, which showBundleIndex then treats as
        // the no-internet state.
        return labelList.indexOf(valueText);
    }


    @Override
    public void onVolumeSelected(int selectedIndex) {

        // Any index outside 0 to 4 leaves the texts, selectedIndex and the save button unchanged.
        if (-1 < selectedIndex && selectedIndex < 5) {

            // Save is enabled only for indexes the presenter accepts. For example, an index it
            // rejects still updates the texts but disables save.
            titleBar.setTitleEnabled(presenter.isBundleIndexValid(selectedIndex), 2);
            this.selectedIndex = selectedIndex;
            volumeValueText.setTextColor(getResources().getColor(colorList.get(selectedIndex)));
            volumeValueText.setText(labelList.get(selectedIndex));
            volumeTipText.setText(tipList.get(selectedIndex));
        }

    }


    private void setupLoadSir() {
        loadService = new LoadSir.Builder()
                .addCallback(new NoInternetCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(parentLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Repeated quick taps on the reload view are ignored, so only one reload
                        // runs.
                        if (UiUtils.isFastClick()) {
                            return;
                        }
                        presenter.loadData();
                    }
                }, new Convertor<Integer>() {
                    @Override
                    public Class<? extends Callback> map(Integer status) {

                        // -1 means there is no network connection
                        if (status == -1) {
                            return NoInternetCallback.class;
                        }

                        return SuccessCallback.class;
                    }
                });

    }

}
