/*
 * Shows the video message page: a title bar with a back button over an inflated layout, with no
 * further view setup. Back from the title or the system pops the fragment back stack when it has
 * entries. Every touch is consumed so nothing reaches the page underneath.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class VideoMessageFragment extends BaseFragment implements View.OnTouchListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_message, container, false);
        initCommontTitle(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so taps do not fall through to the fragment added
        // below.
        return true;
    }

    private void initCommontTitle(View view) {
        CommonTitle mTitle = (CommonTitle) view.findViewById(R.id.title);
        mTitle.setTitle(R.drawable.common_title_back, 0, R.string.dev_video_message);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // Pops only when the back stack has an entry; otherwise the title's back
                        // button does nothing.
                        if(getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if(getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        // After the optional pop, super still decides what the back press returns.
        return super.onBackPressed();
    }

    private void initView(View view) {

    }

}
