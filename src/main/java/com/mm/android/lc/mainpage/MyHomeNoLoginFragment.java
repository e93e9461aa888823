/*
 * The home tab shown before login. It builds a title bar with greyed-out play-all, add-device and
 * message icons. Its login button hands off to the account provider's login flow.
 */
package com.mm.android.lc.mainpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MyHomeNoLoginFragment extends BaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_login_title, null);
        initTitle(view);
        return view;
    }

    private void initTitle(View view) {
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.title);
        // Uses the disabled variants of the play-all and add-device icons, with the main home
        // string as the title.
        commonTitle.initView(R.drawable.home_icon_playall_disable, R.drawable.home_icon_adddevice_disable, R.string.main_home);
        commonTitle.setIconRight2(R.drawable.home_icon_message_on_disable);
        commonTitle.setIconLeft2(R.drawable.home_icon_mode_selector);
        // The mode selector is assigned to left2 and then made invisible, so it keeps its space in
        // the title but is not drawn.
        commonTitle.setVisibleLeft2(View.INVISIBLE);
        TextView loginBtn = (TextView) view.findViewById(R.id.tv_login_button);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is delegated to the account provider from ProviderFactory, with the host
                // activity as context.
                ProviderFactory.getAccountProvider().goLogin(getActivity());
            }
        });
    }
}
