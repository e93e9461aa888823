package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.AccountControl;
import com.mm.android.unifiedapimodule.account.CloudDecodeControl;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountProviderTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void resolvesByPathAndByInterfaceAndSignsOut() throws Exception {
        AccountControl byPath = ProviderFactory.getAccountProvider();
        assertTrue(byPath instanceof AccountProvider);
        assertSame(byPath, ARouter.getInstance().navigation(AccountControl.class));
        assertTrue(ProviderFactory.getCloudDecodeProvider() instanceof CloudDecodeProvider);
        assertSame(ProviderFactory.getCloudDecodeProvider(), ARouter.getInstance().navigation(CloudDecodeControl.class));

        UserCloud.signIn("alice", "alice123");
        assertTrue(byPath.isLoggedIn());
        assertEquals("Alice", byPath.getUserInfo().getNickName());
        byPath.logout();
        assertTrue(!byPath.isLoggedIn());
    }
}
