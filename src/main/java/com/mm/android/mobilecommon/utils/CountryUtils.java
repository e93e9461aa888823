package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryUtils {

    private static List<Map<String, String>> countryList;

    /**
     * Returns "" for an empty value or when no entry matches.
     */
    public static String getCountryName(String value) {
        String name = "";
        if (!TextUtils.isEmpty(value)) {
            if (countryList == null) {
                countryList = loadCountries();
            }
            for (int i = 0; i < countryList.size(); i++) {
                if (value.equals(countryList.get(i).get("value"))) {
                    name = countryList.get(i).get("name");
                    break;
                }
            }
        }
        Logger2.log("32752", "getCountryName->" + name);
        return name;
    }

    /**
     * The countries the device knows, each as its ISO code ("value") and its name in the device's
     * language ("name").
     */
    private static List<Map<String, String>> loadCountries() {
        List<Map<String, String>> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            Map<String, String> country = new HashMap<>();
            country.put("value", code);
            country.put("name", new Locale("", code).getDisplayCountry());
            countries.add(country);
        }
        return countries;
    }

    /**
     * Obtain user's country: the SIM country code if present, otherwise the default Locale's country.
     *
     * @param context the context of activity
     * @return SIM Country Code or Locale Country Code(user's country)
     */
    public static String getCountryCode(Context context) {
        String localeCountry = Locale.getDefault().getCountry();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM ISO codes are lowercase; upper-casing matches the form Locale.getCountry() returns.
        // The locale country can itself be empty.
        if (tm != null && !TextUtils.isEmpty(tm.getSimCountryIso())) {
            return tm.getSimCountryIso().toUpperCase();
        }
        return localeCountry;
    }
}
