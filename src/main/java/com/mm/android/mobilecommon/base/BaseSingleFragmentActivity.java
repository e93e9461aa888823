package com.mm.android.mobilecommon.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.R;

/**
 * An activity that shows one fragment, made by initFragment() (by default createFragment()), with
 * the activity's extras as its arguments. The fragment is kept in both fragment and mFragment.
 */
public abstract class BaseSingleFragmentActivity extends BaseFragmentActivity {

    protected BaseFragment fragment;
    protected BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.mobile_common_single_fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            reloadFragment();
        } else {
            fragment = mFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mobile_common_single_fragment_container);
        }
    }

    protected BaseFragment initFragment() {
        return createFragment();
    }

    protected abstract BaseFragment createFragment();

    /**
     * Replaces the shown fragment with a new one made from the current intent.
     */
    protected void reloadFragment() {
        BaseFragment newFragment = initFragment();
        if (getIntent() != null && getIntent().getExtras() != null) {
            newFragment.setArguments(new Bundle(getIntent().getExtras()));
        }
        fragment = mFragment = newFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mobile_common_single_fragment_container, newFragment)
                .commitAllowingStateLoss();
    }
}
