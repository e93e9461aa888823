/*
 * Explains why an account cancellation cannot go ahead, showing one block per reason passed to
 * newInstance: bound devices, open-platform user, or both. The two flags travel in the arguments
 * bundle and are read once when the view is built.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

public class CancellationFailedFragment extends BaseFragment {
    private CommonTitle commonTitle;
    private RelativeLayout hasBindDevLayout;
    private RelativeLayout openPlatformUserLayout;
    private TextView numTwoText;

    /**
     * Both flags go into the arguments bundle, so the view can be rebuilt from them after
     * re-creation.
     */
    public static CancellationFailedFragment newInstance(boolean hasBindDev, boolean IsOpenPlatformUser) {
        CancellationFailedFragment fragment = new CancellationFailedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", hasBindDev);
        bundle.putBoolean("isOpenPlatformUser", IsOpenPlatformUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_account_cancellation_failed_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        initTitle(rootView);
        hasBindDevLayout = (RelativeLayout) rootView.findViewById(R.id.has_bind_dev_rl);
        openPlatformUserLayout = (RelativeLayout) rootView.findViewById(R.id.is_open_platform_user_rl);
        numTwoText = (TextView) rootView.findViewById(R.id.num_two);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean hasBindDev = bundle.getBoolean("hasBindDev",false);
            boolean isOpenPlatformUser = bundle.getBoolean("isOpenPlatformUser",false);
            // Each block is shown only when its flag is true. Without arguments both blocks keep
            // the visibility set in the layout.
            hasBindDevLayout.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            openPlatformUserLayout.setVisibility(isOpenPlatformUser ? View.VISIBLE : View.GONE);
            // When only the open-platform block is visible, the num_two text is rewritten to "1.",
            // so the numbering still starts at one.
            if (!hasBindDev && isOpenPlatformUser){
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.init(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // Pops this fragment when more than one back-stack entry exists; otherwise
                        // it finishes the activity.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                            getFragmentManager().popBackStack();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
