package com.evrovio.android.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): runs the app under Robolectric from the manifest's launcher, or from
 * the activity that -Dstart.activity names, against the server stand-in; prints the screen and writes
 * it as a PNG. Not a test: it lives here because Robolectric needs its runner.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
