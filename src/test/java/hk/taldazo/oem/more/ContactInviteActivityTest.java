/*
 * Drives the referral flow against StandinServer. setUp starts the server and seeds REFERRER
 * twice: as a phone-book contact and as a matching cloud-contact row. The first test logs in USER,
 * confirms the referrer on SetupFriendActivity, and checks the invite screen from USER's side. It
 * then switches the logged-in user to REFERRER and checks the referrer's page down to the
 * recommended-friends list. The second test opens the invite screen with nobody logged in.
 * tearDown logs out and stops the server after each test.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.host.PhoneBook;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * A friend from the contacts is set as referrer on the server; the invite page then shows the
 * referrer with the awards, and the referrer's page the recommended friend and its award.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteActivityTest {

    /** The seed's user whose number holds no "00000", which the app would take for no referrer. */
    private static final String REFERRER = "13712345678";
    /**
     * Registered and logged in by the first test; it must differ from REFERRER, because it later
     * appears as the referrer's single recommended friend.
     */
    private static final String USER = "13911400002";

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        // The phone book and the cloud-contact row below both carry REFERRER under the name 李四,
        // which is the name the test later expects in the referrer line.
        PhoneBook.install().addContact("李四", "L", REFERRER);
        // the friend as the contact sync leaves it among the cloud contacts
        ContentValues friend = new ContentValues();
        friend.put("CONTACTID", 1);
        friend.put("username", "李四");
        friend.put("lookupkey", "key-李四");
        friend.put("spellchar", "L");
        friend.put("phone", REFERRER);
        Context app = RuntimeEnvironment.getApplication();
        // The row goes in through the app's cloud-contact content URI, so the app reads it through
        // its own resolver path.
        app.getContentResolver().insert(CloudContactManager.getCloudContactContentUri(app), friend);
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(RuntimeEnvironment.getApplication()));
        StandinServer.stop();
    }

    @Test
    public void referrerIsSetAndBothPagesShowTheAwards() throws Exception {
        // Creates USER on the server and stores the login locally before any screen opens, since
        // every screen below reads the logged-in user.
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), USER);

        final SetupFriendActivity setup = Robolectric.buildActivity(SetupFriendActivity.class).setup().get();
        // The setup button can appear only after the screen has loaded, so the click waits for it.
        Ui.waitFor(() -> setup.findViewById(R.id.setup) != null);
        setup.findViewById(R.id.setup).performClick();
        // A successful setup finishes the activity, so isFinishing marks the moment the server has
        // answered.
        Ui.waitFor(setup::isFinishing);
        assertEquals("Your referrer is " + REFERRER + ": you earned 300 points", ShadowToast.getTextOfLatestToast());

        final ContactInviteActivity invite = Robolectric.buildActivity(ContactInviteActivity.class).setup().get();
        // USER has recommended nobody yet but holds the 300 points from setting a referrer, hence
        // "0 位好友" and "300 点". The wait covers the text being filled in after the server replies.
        Ui.waitFor(() -> text(invite, R.id.tv_content).equals("已推荐 0 位好友，共获得奖励 300 点"));
        // With a referrer already set, the show panel replaces the set panel.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rl_show_referrer).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.rl_set_referrer).getVisibility());
        assertEquals("李四(" + REFERRER + ")", text(invite, R.id.tv_referrer));
        // The detail line joins USER's own 300-point award with the 200 points the referrer gets
        // per recommended friend.
        assertEquals("您已获得推荐奖励 300 点，李四 每推荐一位好友得 200 点", text(invite, R.id.tv_referrer_detail));

        User referrer = new User();
        referrer.setUserNumber(REFERRER);
        // The login becomes a bare User holding only REFERRER's number, with no password set, so
        // the next page asks the server about that number.
        LoginUserManager.setLoginUser(new ConfigurationImpl(RuntimeEnvironment.getApplication()), referrer);
        final ContactInviteActivity referrerPage = Robolectric.buildActivity(ContactInviteActivity.class).setup().get();
        // The referrer has one recommended friend, USER, at 200 points each: 1 × 200 = 200.
        Ui.waitFor(() -> text(referrerPage, R.id.tv_content).equals("已推荐 1 位好友，共获得奖励 200 点"));
        // REFERRER has no referrer of its own, so the set-referrer row is still offered.
        assertEquals(View.VISIBLE, referrerPage.findViewById(R.id.rl_set_referrer).getVisibility());
        referrerPage.findViewById(R.id.rl_show_recommend).performClick();
        Intent list = shadowOf(referrerPage).getNextStartedActivity();
        // The list screen is built from the captured intent, so any extras the invite page put on
        // it reach the list.
        RecommendListActivity recommended = Robolectric.buildActivity(RecommendListActivity.class, list).setup().get();
        ListView rows = (ListView) recommended.findViewById(R.id.lv_recommend);
        assertEquals(1, rows.getAdapter().getCount());
        // The adapter's item is the plain number string of the recommended user.
        assertEquals(USER, rows.getAdapter().getItem(0));
        assertTrue(text(recommended, R.id.tv_content).contains("1 位好友"));
    }

    @Test
    public void inviteWithNoLoggedInUserSharesNothing() throws Exception {
        // No user is registered or logged in here, and tearDown logged out the previous test's
        // user.
        ContactInviteActivity invite = Robolectric.buildActivity(ContactInviteActivity.class).setup().get();
        invite.findViewById(R.id.rl_invite).performClick();
        // With nobody logged in, tapping invite must start no activity at all.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
