/*
 * Shows whether device cancellation succeeded, using a flag from its arguments, with a matching
 * icon, message and button label (done or retry). The button and the back title both finish the
 * host activity; the "cancelDevicesEnd" event they may post makes CancelDevicesActivity finish as
 * well. Views are bound before refreshResult runs because it writes into them.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public class CancelDevicesResultFragment extends BaseFragment{

    private ImageView imageView;
    private TextView textView;
    private boolean success = false;
    private Button button;

    private CommonTitle title;

    /**
     * The result is passed through arguments, so it survives the fragment being recreated.
     */
    public static CancelDevicesResultFragment newInstance(boolean cancelDevicesSuccess) {
        CancelDevicesResultFragment fragment = new CancelDevicesResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelDevicesSuccess", cancelDevicesSuccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.user_module_fragment_cancel_devices_result, container, false);
        bindViews(fragmentView);
        refreshResult();
        return fragmentView;
    }

    private void bindViews(View fragmentView) {
        initTitle(fragmentView);
        imageView = fragmentView.findViewById(R.id.user_module_cancel_devices_result_iv);
        textView = fragmentView.findViewById(R.id.user_module_cancel_devices_result_tv);
        button = fragmentView.findViewById(R.id.user_module_cancel_devices_result_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end event is posted only on success; on failure the click just finishes the
                // host activity.
                if(success){
                    EventBus.getDefault().post(new BaseEvent("cancelDevicesEnd"));
                }
                if(getActivity() != null) getActivity().finish();
            }
        });
    }

    private void initTitle(View fragmentView) {
        title = (CommonTitle) fragmentView.findViewById(R.id.common_title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancel_devices);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int pos) {
                if (pos == CommonTitle.ID_LEFT) {
                    // Back posts the end event whatever the result was.
                    EventBus.getDefault().post(new BaseEvent("cancelDevicesEnd"));
                    if(getActivity() != null) getActivity().finish();
                }
            }
        });
    }

    private void refreshResult(){
        Bundle data = getArguments();
        if(data!=null){
            // Missing arguments or a missing key leave success false, so the failure icon, text
            // and retry label are shown.
            success = data.getBoolean("cancelDevicesSuccess", false);
        }
        imageView.setImageDrawable(success ? getResources().getDrawable(R.drawable.user_module_me_device_cancel_success) : getResources().getDrawable(R.drawable.user_module_me_device_cancel_fail));
        textView.setText(success ? getResources().getString(R.string.user_account_cancel_devices_success_tip) : getResources().getString(R.string.user_account_cancel_devices_fail_tip));
        button.setText(success ? getResources().getString(R.string.common_button_done) : getResources().getString(R.string.mobile_common_retry));
    }
}
