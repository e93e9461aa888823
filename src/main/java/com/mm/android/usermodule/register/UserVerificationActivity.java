/*
 * Hosts the verification flow for registering or resetting a password. The caller starts it for a
 * result and passes a verification type. On a fresh start it shows either the country selection
 * step (app type 1 with extracted type 0) or the first verification step with the country fixed to
 * "CN", added as the first back stack entry. It also turns the country selector's result into a
 * CountryChangeEvent for the country step. Back finishes the activity once it reaches that first
 * entry.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.common.CountryChangeEvent;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.verification.VerificationUtils;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity {

    private boolean isOverseas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        isOverseas = ProviderFactory.getAPPProvider().getAppType() == 1;
        // When the activity is recreated, the fragment manager restores the existing fragments, so
        // adding the first one again would stack a duplicate.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    private void showInitialFragment() {
        Fragment initialFragment;
        // Requires the intent to carry extras, as start() provides.
        int type = VerificationUtils.extractType(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0));
        if (isOverseas && type == 0) {
            initialFragment = CountrySelectFragment.newInstance();
            initialFragment.setArguments(getIntent().getExtras());
        } else {
            initialFragment = UserVerificationStep1Fragment.newInstance();
            Bundle bundle = getIntent().getExtras();
            // Writes the fixed country into the intent's extras bundle, which then serves as the
            // fragment's arguments.
            bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", "CN");
            initialFragment.setArguments(bundle);
        }

        if (initialFragment == null) {
            finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, initialFragment);
            // The first fragment is itself a back stack entry. Both this activity and the steps
            // rely on that when they compare the entry count with 1.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means nothing lies behind the first fragment, so the activity finishes
        // instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }


    public static void start(Activity activity, int verificationType, int requestCode) {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one CountrySelectFragment uses to open the country selector.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
            String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            EventBus.getDefault().post(new CountryChangeEvent(countryName, countryCode));
        }
    }

    @Override
    protected void onDestroy() {
        ScreenUtils.hideSoftInput(this);
        super.onDestroy();
    }

}
