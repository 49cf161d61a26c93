/*
 * Checks both places the logged-in user is kept: the byte blob from UserEncryptUtil and the login
 * user in ConfigurationImpl's settings. The blob must round-trip id, number, name and password.
 * Any damage to it must make parseUser return null instead of a wrong user. The settings value
 * must survive a new ConfigurationImpl instance and disappear when set to null.
 */
package hk.taldazo.facade.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user as the dialer stores it: compressed and DES-encrypted in TB_USER, DES hex in the settings. */
@RunWith(RobolectricTestRunner.class)
public class StoredUserTest {

    private static User user() {
        User user = new User();
        user.setId(7);
        user.setUserNumber("13800000000");
        user.setUserName("张三");
        user.setPassword("secret");
        return user;
    }

    @Test
    public void userBlobReadsBackAndADamagedOneGivesNoUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] blob = UserEncryptUtil.encryptUser(context, user());

        User back = UserEncryptUtil.parseUser(context, blob);
        assertEquals(7, back.getId());
        assertEquals("13800000000", back.getUserNumber());
        assertEquals("张三", back.getUserName());
        assertEquals("secret", back.getPassword());

        // Flipping bits in one middle byte, for example byte 24 of a 48-byte blob, is enough to
        // make decoding give no user.
        blob[blob.length / 2] ^= 0x5a;
        assertNull(UserEncryptUtil.parseUser(context, blob));
    }

    @Test
    public void settingsKeepTheLoginUserUntilCleared() {
        ConfigurationImpl configuration = new ConfigurationImpl(RuntimeEnvironment.getApplication());
        configuration.setLoginUser(user());

        // A fresh instance reads from storage, which shows the value was written out and not only
        // held in the first object.
        User back = new ConfigurationImpl(RuntimeEnvironment.getApplication()).getLoginUser();
        assertEquals("13800000000", back.getUserNumber());
        assertEquals("secret", back.getPassword());

        // Passing null clears the stored user instead of storing an empty one.
        configuration.setLoginUser(null);
        assertNull(configuration.getLoginUser());
    }
}
