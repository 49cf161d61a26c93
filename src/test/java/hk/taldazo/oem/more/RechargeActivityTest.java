/*
 * Tests recharging against StandinServer for the user that setUp registers for every test. The
 * first test adds cards to the server with their point values, then submits them through
 * RechargeActivity. It checks the credit and running balance, and that a reused card is refused.
 * The second test opens RechargeMainActivity from the More grid, picks a card on sale, and pays
 * through Alipay, which fails and leaves the page open. recharge fills a fresh card page with the
 * displayed verification code and submits it.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.facade.config.ConfigurationImpl;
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

import standin.server.Settings;
import standin.server.StandinServer;

/** A recharge card is credited once to the balance; a card bought through Alipay stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        // Registered here rather than in each test, since both tests and recharge expect this
        // number as the logged-in user.
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), "13911500001");
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(RuntimeEnvironment.getApplication()));
        StandinServer.stop();
    }

    @Test
    public void cardIsCreditedToTheBalanceOnce() throws Exception {
        // Adds cards worth 500 and 1100 points to the server, each with its card password.
        Settings.addCard("8800000001", "111111", 500);
        Settings.addCard("8800000003", "333333", 1100);
        RechargeActivity first = recharge("8800000001", "111111");
        Ui.waitFor(first::isFinishing);
        // A new user starts from 0, so the first card leaves a balance of 500.
        assertEquals("Recharged 500 points, balance 500 points", ShadowToast.getTextOfLatestToast());

        RechargeActivity again = recharge("8800000001", "111111");
        Ui.waitFor(() -> "This card has been used".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // After the refusal the page clears the verification-code field while staying open.
        assertEquals("", ((TextView) again.findViewById(R.id.et_verificationcode)).getText().toString());

        RechargeActivity second = recharge("8800000003", "333333");
        Ui.waitFor(second::isFinishing);
        // The second card adds 1100 to the earlier 500: 500 + 1100 = 1600.
        assertEquals("Recharged 1100 points, balance 1600 points", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardOnSaleIsOfferedAndAlipayLeavesItUnpaid() throws Exception {
        final RechargeMainActivity main = Robolectric.buildActivity(RechargeMainActivity.class, MoreGrid.tap("recharge")).setup().get();
        // The main recharge screen shows the logged-in user's number.
        assertEquals("13911500001", ((TextView) main.findViewById(R.id.textView5)).getText().toString());
        main.findViewById(R.id.setupitem_sale).performClick();
        final ListView cards = (ListView) main.findViewById(R.id.lv_recharge_card);
        // Two cards on sale come back from the server; the second one is tapped.
        Ui.waitFor(() -> cards.getAdapter().getCount() == 2);
        cards.performItemClick(null, 1, 1);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), buy.getComponent().getClassName());

        final RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, buy).setup().get();
        assertEquals("100 yuan card", ((TextView) page.findViewById(R.id.tv_recharge_subject)).getText().toString());
        // The detail joins the card's points and its sale price.
        assertEquals("1100 points of calls，售价 100 元",
                ((TextView) page.findViewById(R.id.tv_recharge_detail)).getText().toString());
        page.findViewById(R.id.setupitem_alipay).performClick();
        Ui.waitFor(() -> page.getString(R.string.recharge_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed Alipay payment leaves the page open and nothing credited.
        assertFalse(page.isFinishing());
    }

    /** The card page as settings opens it, filled in with the code it shows, and submitted. */
    private static RechargeActivity recharge(String card, String password) {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Opened with no extras, the page prefills the phone field with the logged-in number.
        assertEquals("13911500001", ((TextView) activity.findViewById(R.id.et_phonenum)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_recharge_number)).setText(card);
        ((TextView) activity.findViewById(R.id.et_recharge_password)).setText(password);
        ((TextView) activity.findViewById(R.id.et_verificationcode))
                .setText(((TextView) activity.findViewById(R.id.tv_verificationcode)).getText());
        // Submits once all three inputs are filled. Callers wait for the result, since it arrives
        // after the server replies.
        activity.findViewById(R.id.linearlayout_submit).performClick();
        return activity;
    }
}
