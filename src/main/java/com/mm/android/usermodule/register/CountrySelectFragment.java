/*
 * Shows the country chosen for a new account and hands it to the first verification step. The
 * country code starts from CountryUtils for the app context, is replaced whenever a
 * CountryChangeEvent arrives, and is read when the register button opens the next step. Picking a
 * country goes through the app provider's selector with request code 1, and the result comes back
 * to this fragment as an event. The verification type in this fragment's arguments is passed on
 * unchanged.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.mobilecommon.eventbus.event.common.CountryChangeEvent;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectView> implements View.OnClickListener {

    /**
     * Holds "CN" only until initViews replaces it with the code CountryUtils resolves.
     */
    private String countryCode = "CN";
    private String countryName;


    public static Fragment newInstance() {
        return new CountrySelectFragment();
    }

    @Override
    protected void initViews() {
        super.initViews();
        view.setOnClickListeners(this, R.id.title_back, R.id.regiser_button, R.id.country_button_layout);
        // The code is resolved first because the displayed name is looked up from it.
        countryCode = CountryUtils.getCountryCode(ProviderFactory.getAPPProvider().getContext());
        countryName = CountryUtils.getCountryName(countryCode);
        view.setCountryText(countryName);
    }

    /**
     * Runs on the main thread because it updates the view. The event carries both name and code,
     * so the label and the code passed on stay in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryChangeEvent countryChangeEvent) {
        countryName = countryChangeEvent.countryName;
        countryCode = countryChangeEvent.countryCode;
        view.setCountryText(countryName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.regiser_button) {
            openVerificationStep();
        } else if (id == R.id.country_button_layout) {
            // request code 1 is handled in UserVerificationActivity.onActivityResult
            ProviderFactory.getAPPProvider().startCountrySelect(getActivity(), countryCode, true, 1);
        } else if (id == R.id.title_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected Class<? extends CountrySelectView> getPresenterClass() {
        return CountrySelectView.class;
    }

    public void openVerificationStep() {
        if (getFragmentManager() != null) {

            Fragment newFragment = UserVerificationStep1Fragment.newInstance();

            // Falls back to type 0 when the fragment has no arguments.
            int verificationType = getArguments() != null ? getArguments().getInt("USER_VERIFICATION_TYPE", 0) : 0;
            Bundle bundle = new Bundle();
            bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
            bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
            newFragment.setArguments(bundle);

            // Hides this fragment rather than replacing it and records a back stack entry, so
            // going back shows it again with the selected country.
            getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left
                                    , R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out
                                )
                                .hide(this)
                                .add(R.id.comment, newFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
        }
    }
}
