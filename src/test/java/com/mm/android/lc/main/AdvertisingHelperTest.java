package com.mm.android.lc.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.AppContext;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalImageLoader;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.usermodule.UserCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingHelperTest {

    /**
     * PreferenceHelper is a process singleton that keeps the first application's preferences; each
     * test has its own application, so they are dropped for the tests that run after this one,
     * as is the business context.
     */
    @After
    public void dropApplicationState() throws Exception {
        AppContext.context = null;
        UserCloud.forgetEarlierTests();
    }

    @Test
    public void withNoAdvertStoredTheBundledSplashAdvertAndTabsShow() {
        Context context = RuntimeEnvironment.getApplication();
        // what the start sets up: the business layer's context and the image loader
        AppContext.context = context;
        LocalImageLoader.init(context);
        AdvertisingHelper helper = AdvertisingHelper.getInstance();

        ImageView splash = new ImageView(context);
        helper.showSplash(splash);
        assertEquals(R.drawable.startpage, shadowOf(splash.getDrawable()).getCreatedFromResId());

        ImageView entrance = new ImageView(context);
        ImageView logo = new ImageView(context);
        helper.showAdvert(entrance, logo);
        assertEquals(R.drawable.splash, shadowOf(entrance.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        ImageView tab = new ImageView(context);
        helper.showTabIcon(tab, TabListInfo.MESSAGE_INDEX, false);
        assertEquals(R.drawable.tab_icon_message, shadowOf(tab.getDrawable()).getCreatedFromResId());
        TextView title = new TextView(context);
        helper.showTabTitle(title, TabListInfo.SHOP_INDEX);
        assertEquals(context.getString(R.string.main_shop), title.getText().toString());
    }
}
