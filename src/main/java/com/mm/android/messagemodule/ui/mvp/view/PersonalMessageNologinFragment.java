/*
 * Screen inflated from the no-login layout whose only wired control, the login button, opens the
 * UserLoginActivity route through ARouter with a slide-in transition.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;

public class PersonalMessageNologinFragment extends BaseMvpFragment {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        TextView loginButton = (TextView) rootView.findViewById(R.id.tv_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating with a request code starts the login screen for a result, so its
                // outcome comes back to the hosting activity's onActivityResult with code 10086.
                ARouter.getInstance()
                        .build("/UserModule/activity/UserLoginActivity")
                        .withTransition(R.anim.message_module_slide_in_right, R.anim.message_module_slide_out_left)
                        .navigation(getActivity(), 10086);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.message_module_fragment_no_login, container, false);
        return view;
    }

}
