package com.evrovio.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evrovio.android.host.IncomingSms;

import standin.server.StandinServer;

/**
 * Starts the program as a user starts it and follows the screens it opens. Optional steps
 * (-Dstart.steps, separated by ";") act on the screen in between: click:ID, clicktext:TEXT,
 * type:ID=TEXT, item:LISTID=POSITION, page:PAGERID=POSITION, tab:INDEX, back, wait:MS, sms:NUMBER
 * (the last SMS the server sent to NUMBER arrives as the platform delivers it). Run by {@link Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    private Activity current;

    @Test
    public void start() throws Exception {
        StandinServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = System.getProperty("start.activity", "");
            Intent intent = name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            open(intent);
            settle();
            for (String step : System.getProperty("start.steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("== step " + step.trim());
                    act(step.trim());
                    settle();
                }
            }
            System.out.println("== screen: " + current.getClass().getName());
            print(current.getWindow().getDecorView(), "");
            writePng(new File(System.getProperty("start.png", "target/screen.png")));
        } finally {
            StandinServer.stop();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== open " + cls.getName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper and the app's background work until no new screen opens. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0; quiet < 10; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    private void act(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "clicktext":
                View labelled = findText(current.getWindow().getDecorView(), arg);
                if (labelled == null) {
                    throw new IllegalArgumentException("no text " + arg + " shown on " + current.getClass().getName());
                }
                labelled.performClick();
                break;
            case "type":
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
                int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                break;
            case "page":
                ((ViewPager) find(arg.substring(0, arg.indexOf('=')))).setCurrentItem(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "tab":
                ((TabHost) current.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(Integer.parseInt(arg)).performClick();
                break;
            case "back":
                current.onBackPressed();
                break;
            case "sms":
                current.sendBroadcast(IncomingSms.intent("10690000", StandinServer.lastSms(arg)));
                break;
            case "wait":
                Thread.sleep(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = id == 0 ? null : findShown(current.getWindow().getDecorView(), id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " shown on " + current.getClass().getName());
        }
        return view;
    }

    /** The first view with the id that is shown (pages of a pager may repeat ids). */
    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return v;
            }
        }
        return view;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id that no resource names
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private void writePng(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file);
    }
}
