/*
 * Shows a screen with two buttons for the NAS service: one launches an installed companion app by
 * package name, the other opens a download page in whatever app handles the view intent. The
 * title's left button and the back key both finish the hosting activity. Views are found and wired
 * in onCreateView, before any click can arrive.
 */
package com.mm.android.lc.recommend.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class EnableNASServiceFragment extends BaseFragment implements View.OnClickListener {
    private CommonTitle title;

    private TextView openNasView, downloadNasView;

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enable_nas_service, parent, false);
        initTitle(view);
        initButtons(view);
        return view;
    }

    private void initButtons(View view) {
        openNasView = (TextView) view.findViewById(R.id.tv_open_nas);
        downloadNasView = (TextView) view.findViewById(R.id.tv_download_nas);
        openNasView.setOnClickListener(this);
        downloadNasView.setOnClickListener(this);
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.common_title);
        title.initView(R.drawable.common_title_back, 0, R.string.recommend_service_nas);
        // Title setup needs the view from the inflated layout, so it runs from onCreateView.
        title.setTitleEnabled(false, 2);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        finishActivity();
                        break;
                }
            }
        });
    }

    /**
     * The activity is finished first; the base class result is still returned to the caller.
     */
    @Override public boolean onBackPressed() {
        finishActivity();
        return super.onBackPressed();
    }

    /**
     * getActivity is null once the fragment is detached, so finishing is skipped then.
     */
    private void finishActivity() {
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_open_nas) {
            // If the app is not installed the tap does nothing; there is no fallback to the
            // download page.
            if (AppUtils.isAppInstalled(getActivity(), "com.velvara.nas_phone")) {
                AppUtils.openApp(getActivity(), "com.velvara.nas_phone");
            }
        } else if (v.getId() == R.id.tv_download_nas) {
            openUrl(getActivity(), "http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from any Context. Any exception from parsing or
     * starting, for example when no app handles the intent, is only logged.
     */
    private void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
