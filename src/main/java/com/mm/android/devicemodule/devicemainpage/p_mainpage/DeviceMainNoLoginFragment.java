/*
 * Shows a placeholder device page to users who are not signed in. The title starts as the app
 * provider's default title. When the app type is 0, the title is replaced by the icon name of the
 * first cached tab entry, but only if that name is non-empty. The login button hands off to the
 * account provider's login flow.
 */
package com.mm.android.devicemodule.devicemainpage.p_mainpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceMainNoLoginFragment extends BaseMvpFragment implements View.OnClickListener{

    protected CommonTitle title;
    protected TextView loginButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_device_main_no_login, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        title = (CommonTitle) view.findViewById(R.id.common_title);
        title.setTitleBar(0, 0, ProviderFactory.getAPPProvider().getDefaultTitle());
        if (ProviderFactory.getAPPProvider().getAppType() == 0) {
            // Only the first cached tab entry is read, so this branch needs at least one cached
            // tab to exist.
            TabListInfo.TabListBean tabListBean = TabListInfo.getTabListFormCache(getActivity()).get(0);
            String titleName = tabListBean.getIconName();
            if (!TextUtils.isEmpty(titleName)) {
                title.setTitleTextCenter(titleName);
            }
        }
        loginButton = (TextView) view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Every click routed here starts login, whichever view sent it; in this class only the
        // login button registers this listener.
        ProviderFactory.getAccountProvider().startLogin(getActivity());
    }
}
