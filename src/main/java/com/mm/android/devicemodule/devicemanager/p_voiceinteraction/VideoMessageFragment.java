/*
 * Shows the video message screen from its layout, with no data or logic beyond the title bar.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class VideoMessageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_device_video_message, container, false);
        CommonTitle commonTitle = (CommonTitle) mRootView.findViewById(R.id.title);
        commonTitle.setTitleBar(R.drawable.mobile_common_title_back, 0, R.string.device_manager_video_message);
        // Uses the activity's onBackPressed rather than finish, so the back stack entry added by
        // the voice interaction screen is popped and the previous screen returns.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return mRootView;
    }

}
