/*
 * Lists gateways so the user can pick one for an accessory, and shows the accessory's serial and
 * image when the presenter supplies them. initData gets the list from GatewayListPresenterImpl
 * using the select_flag_param argument and preselects the presenter's index, or else shows the
 * empty tip. Row taps toggle the selection, on online gateways only, and the next button is
 * enabled exactly when a row is selected. Pressing next hands the selected position to the
 * presenter, and the help action opens the power tip page.
 */
package com.mm.android.deviceaddmodule.p_ap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.adapter.GatewayAdapter;
import com.mm.android.deviceaddmodule.contract.GatewayListContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.presenter.GatewayListPresenterImpl;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GatewayListFragment extends BaseDevAddFragment implements View.OnClickListener, AdapterView.OnItemClickListener, GatewayListContract.GatewayListView {

    ListView gatewayList;
    TextView emptyTip;
    TextView nextButton;
    ImageView apImage;
    TextView apSnText;

    GatewayAdapter gatewayAdapter;
    GatewayListContract.GatewayListPresenter presenter;

    /**
     * selectFilter is stored under "select_flag_param" and later passed to
     * presenter.getGatewayList.
     */
    public static GatewayListFragment newInstance(boolean selectFilter) {
        Bundle args = new Bundle();
        args.putBoolean("select_flag_param",selectFilter);
        GatewayListFragment fragment = new GatewayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MORE title mode is applied each time the view is created.
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View rootView) {
        gatewayList = rootView.findViewById(R.id.gatway_list);
        emptyTip = rootView.findViewById(R.id.empty_tip);
        apImage = rootView.findViewById(R.id.iv_ap_img);
        apSnText = rootView.findViewById(R.id.tv_ap_sn);
        nextButton = rootView.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        gatewayList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new GatewayListPresenterImpl(this);
        // Defaults to false when the fragment has no arguments.
        boolean selectFlag = false;
        if(getArguments() != null){
            selectFlag = getArguments().getBoolean("select_flag_param");
        }
        List<UniDeviceInfo> gatewayList = presenter.getGatewayList(selectFlag);
        if (gatewayList != null && gatewayList.size() > 0){
            nextButton.setEnabled(true);
            gatewayAdapter = new GatewayAdapter(gatewayList,getActivity());
            this.gatewayList.setAdapter(gatewayAdapter);
            selectGateway(presenter.getSelectedIndex());
            // The final enabled state follows the preselection: if the presenter's index leaves
            // the adapter at -1, next stays disabled.
            nextButton.setEnabled(gatewayAdapter.getSelectedPosition() != -1);
        } else {
            // A null or empty list hides the list, shows the empty tip and disables next;
            // gatewayAdapter then stays null.
            hideGatewayList();
        }
    }

    private void hideGatewayList() {
        gatewayList.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            // The value 0 is used only when no adapter was built; with an adapter but no
            // selection, the presenter receives -1.
            int selectIndex = 0;
            if(gatewayAdapter!=null){
                selectIndex = gatewayAdapter.getSelectedPosition();
            }
            presenter.onNextClicked(selectIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps on missing or offline gateways are ignored, leaving the selection and the button
        // unchanged.
        UniDeviceInfo deviceInfo = gatewayAdapter.getItem(position);
        if (deviceInfo == null || !deviceInfo.isOnline()) {
            return;
        }

        // tapping the selected gateway again clears the selection
        if (position == gatewayAdapter.getSelectedPosition()) {
            gatewayAdapter.setSelectedPosition(-1);
        } else {
            gatewayAdapter.setSelectedPosition(position);
        }

        // Example: with row 2 selected, tapping row 2 sets -1 and disables next; tapping row 3
        // instead selects 3 and enables it.
        nextButton.setEnabled(gatewayAdapter.getSelectedPosition()!=-1);
    }

    @Override
    public void onHelpClicked() {
        DeviceAddNavigation.gotoTipApPowerPage(this);
    }

    @Override
    public void showApSn(String apSn) {
        apSnText.setText(apSn);
    }

    @Override
    public void showApImage(String devImageUrl) {
        if (!TextUtils.isEmpty(devImageUrl)) {
            ImageLoader.getInstance().displayImage(devImageUrl, apImage, DeviceAddImageOptions.getDisplayOptions());
        }
    }

    /**
     * Unlike row taps, this also calls notifyDataSetChanged so the rows redraw; it needs
     * gatewayAdapter, which exists only on the non-empty branch of initData.
     */
    public void selectGateway(int position) {
        gatewayAdapter.setSelectedPosition(position);
        gatewayAdapter.notifyDataSetChanged();
    }
}
