package com.evrovio.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evrovio.android.host.IncomingSms;
import com.evrovio.android.host.PhoneBook;

import standin.server.StandinServer;

/**
 * Starts the program as a user starts it and follows the screens it opens. Optional steps
 * (-Dstart.steps, separated by ";") act on the screen in between: click:ID, clicktext:TEXT,
 * type:ID=TEXT, item:LISTID=POSITION, page:PAGERID=POSITION, tab:INDEX, back, wait:MS, sms:NUMBER
 * (the last SMS the server sent to NUMBER arrives as the platform delivers it). A shown dialog is
 * acted on before its screen; a screen that finishes hands its result to the one that opened it for
 * one, which is shown again. A click on a text with a link taps the link; a step that shows a toast
 * prints its text. Run by {@link Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-mdpi")
public class StartScreen {

    private Activity current;
    /** The screens under the current one, and what each opened for a result. */
    private final Deque<Activity> under = new ArrayDeque<Activity>();
    private final Deque<ShadowActivity.IntentForResult> asked = new ArrayDeque<ShadowActivity.IntentForResult>();

    @Test
    public void start() throws Exception {
        StandinServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            phoneBook(System.getProperty("start.contacts", ""));
            String name = System.getProperty("start.activity", "");
            Intent intent = name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            open(intent);
            settle();
            for (String step : System.getProperty("start.steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("== step " + step.trim());
                    int toasts = ShadowToast.shownToastCount();
                    act(step.trim());
                    settle();
                    if (ShadowToast.shownToastCount() > toasts) {
                        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
                    }
                }
            }
            System.out.println("== screen: " + current.getClass().getName());
            print(current.getWindow().getDecorView(), "");
            if (shown() != current.getWindow().getDecorView()) {
                System.out.println("== dialog:");
                print(shown(), "");
            }
            writePng(new File(System.getProperty("start.png", "target/screen.png")));
        } finally {
            StandinServer.stop();
        }
    }

    /** The device's phone book, which Robolectric lacks: "NAME/SORTKEY/NUMBER,..." */
    private static void phoneBook(String contacts) {
        PhoneBook book = PhoneBook.install();
        for (String contact : contacts.split(",")) {
            String[] fields = contact.split("/");
            if (fields.length == 3) {
                book.addContact(fields[0], fields[1], fields[2]);
            }
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== open " + cls.getName());
        if (current != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            under.push(current);
            asked.push(forResult != null && forResult.intent.filterEquals(intent) ? forResult : new ShadowActivity.IntentForResult(null, -1, null));
        }
        current = Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Back to the screen under a finished one, with the result it asked for. */
    private void back() {
        Activity done = current;
        current = under.pop();
        ShadowActivity.IntentForResult forResult = asked.pop();
        System.out.println("== back to " + current.getClass().getName());
        if (forResult.intent != null) {
            shadowOf(current).receiveResult(forResult.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** Runs the main looper and the app's background work until no new screen opens. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0; quiet < 10; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // an implicit intent opens the app's own activity that answers it, if one does
                ResolveInfo answer = app.getPackageManager().resolveActivity(next, 0);
                if (answer != null && app.getPackageName().equals(answer.activityInfo.packageName)) {
                    next.setClassName(app, answer.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null) {
                open(next);
                quiet = 0;
            } else if (current.isFinishing() && !under.isEmpty()) {
                back();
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
                View target = find(arg);
                ClickableSpan[] links = target instanceof TextView && ((TextView) target).getText() instanceof Spanned
                        ? ((Spanned) ((TextView) target).getText()).getSpans(0, ((TextView) target).length(), ClickableSpan.class)
                        : new ClickableSpan[0];
                if (links.length > 0) {
                    links[0].onClick(target); // a tap on the text's link
                } else {
                    target.performClick();
                }
                break;
            case "clicktext":
                View labelled = findText(shown(), arg);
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
        View view = id == 0 ? null : findShown(shown(), id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " shown on " + current.getClass().getName());
        }
        return view;
    }

    /** The latest dialog while it is shown, else the screen. */
    private View shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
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
