/*
 * Switches between a cloud record query fragment and a device record query fragment inside the
 * activity's content container. It hides one and shows or creates the other in a single
 * transaction. Both fragments are tagged with their class simple name, so existing instances can
 * be found again after a restore or from the activity's back-key handling. A tab can be opened by
 * default from the arguments, or through changeTab with a TimeSlot event that may carry a start
 * date.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.model.TimeSlot;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordQueryTabFragment extends BaseFragment {
    //Fragment根布局
    private View rootView;
    //设备录像查询界面
    private Fragment deviceQueryFragment;
    //云录像查询界面
    private Fragment cloudQueryFragment;

    /**
     * 切换Tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(TimeSlot timeSlot){
        // The event's id picks the tab, and its time is passed on as the start date. Any other id
        // is ignored.
        if(timeSlot.getId() == R.id.go_device_record_query){
            showDeviceTab(timeSlot.getTime());
        }else if(timeSlot.getId() == R.id.go_cloud_record_query){
            showCloudTab(timeSlot.getTime());
        }
    }

    /**
     * 构造加载根布局
     *
     * @param inflater 可以将某个 xml 配置的 layout 变成 View
     * @param container 用以获取子控件的 layoutParams
     * @param savedInstanceState fragment重建时初始化数据
     * @return rootView 根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(R.layout.play_module_fragment_record_query_tab, container, false);
        }
        return rootView;
    }

    /**
     * 加载顶部tab-View已经初始化完成，调用查询tab界面
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isShowCloud = true;
        // The cloud tab is the default unless the arguments explicitly set IS_DEFAULT_SHOW_CLOUD.
        if (getArguments() != null && getArguments().containsKey("IS_DEFAULT_SHOW_CLOUD")) {
            isShowCloud = getArguments().getBoolean("IS_DEFAULT_SHOW_CLOUD");
        }

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Existing fragments are recovered by tag before any tab is shown, so a restored
            // screen reuses them and does not add duplicates into the container.
            if (cloudQueryFragment == null) {
                cloudQueryFragment = fragmentManager.findFragmentByTag(CloudRecordQueryFragment.class.getSimpleName());
            }
            if (deviceQueryFragment == null) {
                deviceQueryFragment = fragmentManager.findFragmentByTag(DeviceRecordQueryFragment.class.getSimpleName());
            }
        }

        if (isShowCloud) {
            showCloudTab(null);
        } else {
            showDeviceTab(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 17 and 1 are forwarded, and only to the cloud query fragment.
        if(cloudQueryFragment != null && (requestCode == 17 || requestCode == 1)){
            cloudQueryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示并初始化云录像查询
     * 当打开记录管理首次打开默认显示云录像查询
     */
    private void showCloudTab(Calendar calendar) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment about to be shown is hidden too. Because show is queued after hide in
            // the same transaction, it ends up visible, and the other tab stays hidden.
            hideFragments(transaction, deviceQueryFragment, cloudQueryFragment);

            if (cloudQueryFragment == null) {
                cloudQueryFragment = new CloudRecordQueryFragment();
                Bundle bundle = getArguments();
                // The start date is applied only when the fragment is first created. An already
                // existing tab is just shown and keeps its previous date. The bundle passed on is
                // this fragment's own arguments bundle with the calendar added.
                if (bundle != null && calendar != null) {
                    bundle.putSerializable("calendar", calendar);
                }
                cloudQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_fragment, cloudQueryFragment, CloudRecordQueryFragment.class.getSimpleName());
            } else {
                transaction.show(cloudQueryFragment);
            }
            // commitAllowingStateLoss lets a switch go through even after state has been saved, at
            // the cost of possibly losing it on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示并初始化设备录像查询
     */
    private void showDeviceTab(Calendar calendar) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragments(transaction, cloudQueryFragment, deviceQueryFragment);

            // This mirrors showCloudTab with the roles swapped. A date passed to a tab that
            // already exists is ignored.
            if (deviceQueryFragment == null) {
                deviceQueryFragment = new DeviceRecordQueryFragment();
                Bundle bundle = getArguments();
                if (bundle != null && calendar != null) {
                    bundle.putSerializable("calendar", calendar);
                }
                deviceQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_fragment, deviceQueryFragment, DeviceRecordQueryFragment.class.getSimpleName());
            } else {
                transaction.show(deviceQueryFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 通用hide页面
     */
    private void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            // A null fragment is skipped, since a tab that has never been created has nothing to
            // hide.
            if (transaction != null && fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

}
