/*
 * Checks the background ad work against the local server. DownloadAdvDataTask syncs an index's ads
 * into the store read through AdvDownloadManager, and the shows and clicks counted on them are
 * read back through Ads. A user is logged in before each test, and the user is logged out and the
 * server stopped after it. Going by the two tests, the reported counts for an ad are an array with
 * shows first and clicks second. Nothing is reported below a count's threshold, so the tests check
 * both the silence before it and the report at it.
 */
package hk.taldazo.oem.adv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.config.AndroidConfiguration;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Ads;
import standin.server.StandinServer;

/**
 * Ads in the background: an index's ads are synced into the local store with their pictures, and
 * the shows and clicks counted on them reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSyncTest {

    private Activity activity;
    private AndroidConfiguration configuration;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        configuration = new AndroidConfiguration(activity);
        User user = new User();
        user.setUserNumber("13900000031");
        user.setPassword("secret");
        LoginUserManager.setLoginUser(configuration, user);
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(configuration);
        StandinServer.stop();
    }

    /**
     * Each pass idles the main looper so posted callbacks run; after 10 seconds the test fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<AdDetailData> stored(String index) {
        return AdvDownloadManager.getAdDataList(activity, index, false);
    }

    @Test
    public void syncedAdShowsItsDownloadedPictureAndItsClicksReachTheServer() throws Exception {
        // stored earlier: an ad the server has since ended, with its picture
        AdDetailData ended = new AdDetailData();
        ended.setId(32);
        ended.setMyindex(3);
        ended.setImage("http://127.0.0.1:18080/media/signin_old.png");
        ended.setUpdatetime("2019-06-01 00:00:00");
        AdvDownloadManager.insertAdDetailData(activity, ended);
        // The picture path is derived from the index and the image URL, so creating the file here
        // gives the sync a file it can remove.
        File endedPicture = new File(AdvDataFileDownloader.getFullPathFileNameFromUrl(activity, "3", ended.getImage()));
        assertTrue(endedPicture.createNewFile());

        // as the sign-in screen starts it: sync index 3, then show one of its ads
        new DownloadAdvDataTask(activity, configuration, 3).execute();
        // The sync counts as done once the first stored ad points at the downloaded signin.png.
        waitFor(() -> stored("3") != null && stored("3").get(0).getImageFileName() != null
                && stored("3").get(0).getImageFileName().endsWith("signin.png"));
        List<AdDetailData> ads = stored("3");
        assertEquals(1, ads.size());
        assertEquals(31, ads.get(0).getId());
        // Ad 32 is no longer served, so syncing drops its row and deletes its picture file.
        assertFalse(endedPicture.exists());
        // decodeFile returning non-null shows the file holds a real image and not an empty
        // download.
        assertNotNull(BitmapFactory.decodeFile(ads.get(0).getImageFileName()));

        ImageView picture = new ImageView(activity);
        // attach binds the stored ad to the view and returns that ad.
        assertEquals(31, new AdMediaHelper(activity, configuration, 3).attach(picture).getId());
        for (int i = 0; i < 4; i++) {
            picture.performClick();
        }
        // The pause gives any early report time to arrive before asserting that there is none.
        Thread.sleep(300);
        assertNull(Ads.reported(31)); // sent at the fifth click
        picture.performClick();
        waitFor(() -> Ads.reported(31) != null);
        // The report carries 0 shows and 5 clicks for ad 31.
        assertArrayEquals(new int[] { 0, 5 }, Ads.reported(31));
    }

    @Test
    public void showsAreSentAtTheHundredth() throws Exception {
        UploadUtil counter = new UploadUtil(activity);
        for (int i = 0; i < 99; i++) {
            // Type 2 counts as a show, going by the report: 99 calls send nothing, and the
            // hundredth sends 100 shows and 0 clicks.
            counter.updateNum("101", 2);
        }
        Thread.sleep(300);
        assertNull(Ads.reported(101));
        counter.updateNum("101", 2);
        waitFor(() -> Ads.reported(101) != null);
        assertArrayEquals(new int[] { 100, 0 }, Ads.reported(101));
    }
}
