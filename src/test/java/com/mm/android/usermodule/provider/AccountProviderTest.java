/*
 * Robolectric tests of the account provider returned by ProviderFactory, against a cloud stub
 * started before each test and stopped after it. Two tests sign in through UserCloud and then log
 * out, checking the signed-in flag and the profile left behind. The third calls the private static
 * readAllBytes through reflection to check that a stream longer than one chunk is read in full.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.AccountControl;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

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
    public void signsOut() throws Exception {
        AccountControl account = ProviderFactory.getAccountProvider();
        UserCloud.signIn("alice", "alice123");
        assertTrue(account.isLoggedIn());
        account.logout();
        assertFalse(account.isLoggedIn());
    }

    @Test
    public void signingOutForgetsTheUsersProfile() throws Exception {
        AccountControl account = ProviderFactory.getAccountProvider();
        UserCloud.signIn("alice", "alice123");
        account.logout();
        // After logout getUserInfo still returns an object, and its user id is reset to 0.
        assertEquals(0L, account.getUserInfo().getUserId());
    }

    @Test
    public void readsAnUploadReplyLongerThanOneChunk() throws Exception {
        // readAllBytes is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method read = AccountProvider.class.getDeclaredMethod("readAllBytes", InputStream.class);
        read.setAccessible(true);
        // The stream holds 3000 bytes, and the result must have exactly that length, with no bytes
        // lost or duplicated across chunk boundaries.
        assertEquals(3000, ((byte[]) read.invoke(null, new ByteArrayInputStream(new byte[3000]))).length);
    }
}
