/*
 * Writes one value of each type through the PreferenceHelper singleton and checks two of them in
 * the raw dh_data SharedPreferences. It then reads every value back through a fresh getInstance
 * call, checks the defaults for keys never written, and checks that the static removeKey clears a
 * key for an instance already held.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void valuesPersistInTheAppPreferencesAndReadBackUnderEveryName() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.putString("fpSwitchStatus", "open");
        helper.putBoolean("need_show_dialog_42", true);
        helper.putInt("index", 3);
        helper.putLong("time", 1234L);
        helper.putObject("list", new ArrayList<>(Arrays.asList("a", "b")));

        // written through to the "dh_data" preferences file, not only kept in memory
        SharedPreferences stored = context.getSharedPreferences("dh_data", Context.MODE_PRIVATE);
        assertEquals("open", stored.getString("fpSwitchStatus", null));
        assertTrue(stored.getBoolean("need_show_dialog_42", false));

        // Reads go through a second getInstance result, so the values must be visible from
        // whatever instance the helper hands out, not only from the writer.
        PreferenceHelper again = PreferenceHelper.getInstance(context);
        assertEquals("open", again.getString("fpSwitchStatus"));
        assertTrue(again.getBoolean("need_show_dialog_42"));
        assertEquals(3, again.getInt("index", 0));
        assertEquals(1234L, again.getLong("time"));
        // getObject must return a list equal to the one stored, so element order survives the
        // round trip.
        assertEquals(Arrays.asList("a", "b"), again.getObject("list", null));

        // defaults for keys never written
        assertEquals("", again.getString("missing"));
        assertEquals("x", again.getString("missing", "x"));
        // An absent key reads false from getBoolean but true from getBooleanDefaultTrue, and the
        // two-argument form returns the default it is given.
        assertFalse(again.getBoolean("missing"));
        assertTrue(again.getBooleanDefaultTrue("missing"));
        assertTrue(again.getBoolean("missing", true));

        // removeKey works from the context alone, yet the instance held in again must then report
        // the key as absent, giving the empty-string default.
        PreferenceHelper.removeKey(context, "fpSwitchStatus");
        assertEquals("", again.getString("fpSwitchStatus"));
    }
}
