/*
 * Robolectric tests of the first registration step. Each activity is built through setup with its
 * own intent. The test then reads the URL that the declaration web view last loaded, which depends
 * on the POLICY_TYPE extra, and checks that back finishes the screen.
 */
package com.mm.android.lc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mm.android.lc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterOneActivityTest {

    /**
     * Builds the activity for the given intent, runs it through create, start, resume and visible,
     * and returns the live instance.
     */
    private static RegisterOneActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterOneActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePolicyAskedForAndTheAgreementOtherwise() {
        RegisterOneActivity privacy = open(new Intent().putExtra("POLICY_TYPE", "PRIVACYPOLICY_URL"));
        assertEquals("https://resources.example/agreement/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.register_step1_declare)).getLastLoadedUrl());

        // With no extra at all, the page falls back to the registration agreement.
        RegisterOneActivity agreement = open(new Intent());
        assertEquals("https://resources.example/agreement/register.html",
                shadowOf((WebView) agreement.findViewById(R.id.register_step1_declare)).getLastLoadedUrl());

        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
    }
}
