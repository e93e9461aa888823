/*
 * Binds the country selection layout: initWidget finds the country button, register button and
 * description text, and setCountryText writes the chosen country name into the country button.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CountrySelectView extends BaseView {
    private TextView countryButton;
    private TextView registerButton;
    private TextView descView;

    @Override
    public int getLayoutResId() {
        return R.layout.user_module_user_country_fragment;
    }

    /**
     * The views are looked up in initWidget(). setCountryText relies on countryButton having been
     * found here first.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        countryButton = (TextView) findViewSafe(R.id.country_button);
        registerButton = (TextView) findViewSafe(R.id.regiser_button);
        descView = (TextView) findViewSafe(R.id.register_country_desc);
        // App type 1 shows the register description string instead of the layout's default text.
        if (ProviderFactory.getAPPProvider().getAppType() == 1) {
            descView.setText(R.string.user_register_desc);
        }
    }

    public void setCountryText(String countryText) {
        countryButton.setText(countryText);
    }
}
