/*
 * Runs the identity-verification step before a snap key is generated. The GenerateSnapKeyParam
 * travels in the fragment arguments under "SNAP_KEY_REQUEST_PARAM". When showAlarmModeTitle
 * receives a string, that string is written into the param as its valid code. The fragment then
 * hands the same param to SnapKeyWaitingFragment and slides that fragment in.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.contract.AlarmModeContract;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;

public class SnapKeyValidCodeFragment<T extends AlarmModeContract.Presenter> extends BaseValidCodeFragment<T> {

    public static SnapKeyValidCodeFragment newInstance(GenerateSnapKeyParam requestParam) {

        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_REQUEST_PARAM", requestParam);
        SnapKeyValidCodeFragment fragment = new SnapKeyValidCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        setTitle(R.string.device_manager_snap_key_identity_verify);
    }

    @Override
    public void showAlarmModeTitle(String title) {
        Bundle arguments = getArguments();
        // This is the same param object the factory stored, so setValidCode below updates it
        // before it is passed on. If the param is null, nothing happens and this fragment stays on
        // screen.
        GenerateSnapKeyParam param = (GenerateSnapKeyParam)arguments.getSerializable("SNAP_KEY_REQUEST_PARAM");
        if(param!=null) {
            param.setValidCode(title);
            SnapKeyWaitingFragment fragment = SnapKeyWaitingFragment.newInstance(param);

            // This hides this fragment, then replaces the contents of container R.id.comment with
            // the waiting fragment. It commits with state loss allowed, so a callback that arrives
            // after state was saved does not throw.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                    .hide(this)
                    .replace(R.id.comment, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
