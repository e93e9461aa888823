/*
 * An InputFilter that deletes every character matching a regular expression from text being typed
 * or pasted, keeping the spans of styled input.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class RegexInputFilter implements InputFilter {

    private String pattern = "[^a-zA-Z0-9\\-_@.]";

    public RegexInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Every match is removed, e.g. a pattern of [^0-9] turns "a1b2" into "12".
        String target = source.toString().replaceAll(pattern, "");
        CharSequence filteredSource;
        // Spanned input gets a SpannableString back so its styling is not lost; plain input gets
        // the plain string.
        if (source instanceof Spanned) {
            filteredSource = new SpannableString(target);
            TextUtils.copySpansFrom((Spanned) source, 0, target.length(),
                    null, (Spannable) filteredSource, 0);
        } else {
            filteredSource = target;
        }
        return filteredSource;
    }

}
