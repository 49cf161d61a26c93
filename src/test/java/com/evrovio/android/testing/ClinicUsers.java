package com.evrovio.android.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;

import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import org.robolectric.Robolectric;

/** Clinic users of the tests, and following the screens the app opens. */
public class ClinicUsers {

    /**
     * Registers a new number on the server, makes it the dialer user (for the main window) and logs
     * it in to the clinic through the app's own login (UserModel); returns the clinic user id.
     */
    public static long logIn(Application app, String number) throws Exception {
        DialerUsers.registerAndLogIn(app, number);
        final String[] failed = new String[1];
        final boolean[] done = new boolean[1];
        new UserModel().login(new ModelListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                failed[0] = message;
                done[0] = true;
            }
        }, number, "secret");
        Ui.waitFor(() -> done[0]);
        assertEquals(null, failed[0]);
        return UserCache.getInstance().getCurrentUserID();
    }

    /** The screen the app started last (those before it are passed over), which must be of the class given. */
    public static Intent started(Application app, Class<? extends Activity> screen) {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        assertEquals(screen.getName(), last == null ? null : last.getComponent().getClassName());
        return last;
    }

    /** Waits for the app to start a screen (after its background work), which must be of the class given. */
    public static Intent awaitStarted(Application app, Class<? extends Activity> screen) throws Exception {
        Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return started(app, screen);
    }

    /** Opens the screen the app started last, as the platform would. */
    public static <T extends Activity> T open(Application app, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(app, screen)).setup().get();
    }
}
