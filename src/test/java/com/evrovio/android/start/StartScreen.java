package com.evrovio.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.evrovio.android.host.Album;
import com.evrovio.android.host.CallLogProvider;
import com.evrovio.android.host.IncomingSms;
import com.evrovio.android.host.PhoneBook;
import com.evrovio.android.host.SmsService;

import standin.server.StandinServer;

/**
 * Starts the program as a user starts it and follows the screens it opens. Optional steps
 * (-Dstart.steps, separated by ";") act on the screen in between: click:ID, clicktext:TEXT,
 * type:ID=TEXT (type:ID=@SOURCEID types the text another view shows), action:ID (the keyboard's
 * action key), item:LISTID=POSITION, longclick:LISTID=POSITION, menu:TITLE (an entry of the menu
 * shown), end:LISTID (scrolls to the last row and pulls on), page:PAGERID=POSITION, tab:INDEX, back,
 * launch (the app opened again from the launcher), wait:MS, sms:NUMBER (the last SMS the server sent
 * to NUMBER arrives as the platform delivers it). A shown popup or dialog is acted on before its
 * screen; a screen that finishes hands its result to the one that opened it for one, which resumes.
 * A click on a text with a link taps the link; a step that shows a toast prints its text, and each
 * SMS the app sends is printed. The device's phone book, call log and album are filled from
 * -Dstart.contacts, -Dstart.calls and -Dstart.photos. Run by {@link Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-mdpi")
public class StartScreen {

    private static final ShadowActivity.IntentForResult NONE = new ShadowActivity.IntentForResult(null, -1, null);

    /** The screen on top, kept by its controller so that it is paused, stopped and resumed as on a phone. */
    private ActivityController<? extends Activity> current;
    /** The screens under the current one, and what each opened for a result (NONE when it asked for none). */
    private final Deque<ActivityController<? extends Activity>> under = new ArrayDeque<ActivityController<? extends Activity>>();
    private final Deque<ShadowActivity.IntentForResult> asked = new ArrayDeque<ShadowActivity.IntentForResult>();
    private SmsManager sms;
    private ShadowSmsManager.TextMultipartParams smsSent;

    @Test
    public void start() throws Exception {
        StandinServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            statusBar();
            callLog(System.getProperty("start.calls", ""), phoneBook(System.getProperty("start.contacts", "")));
            Album.install();
            for (String photo : System.getProperty("start.photos", "").split(",")) {
                if (!photo.isEmpty()) {
                    Album.add(app, photo);
                }
            }
            SmsService.install();
            sms = SmsManager.getDefault();
            String name = System.getProperty("start.activity", "");
            open(name.isEmpty() ? launcher() : new Intent().setClassName(app, name));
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
            System.out.println("== screen: " + current.get().getClass().getName());
            print(current.get().getWindow().getDecorView(), "");
            if (shown() != current.get().getWindow().getDecorView()) {
                System.out.println("== dialog:");
                print(shown(), "");
            }
            writePng(new File(System.getProperty("start.png", "target/screen.png")));
        } finally {
            StandinServer.stop();
        }
    }

    /**
     * A device's status bar (24dp), which Robolectric's window lacks: without its inset the tint that
     * BaseActivity adds over a translucent status bar covers the title bars that fitsSystemWindows keeps
     * below it on a device. Robolectric's SystemUi is not public API, so it is reached by reflection.
     */
    private static void statusBar() throws Exception {
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
        Method behavior = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = systemUi.getField("STANDARD_STATUS_BAR");
        forDisplay.setAccessible(true);
        behavior.setAccessible(true);
        standard.setAccessible(true);
        behavior.invoke(forDisplay.invoke(null), standard.get(null));
    }

    /** The device's phone book, which Robolectric lacks: "NAME/SORTKEY/NUMBER,..." */
    private static Map<String, String> phoneBook(String contacts) {
        PhoneBook book = PhoneBook.install();
        Map<String, String> names = new HashMap<String, String>();
        for (String contact : contacts.split(",")) {
            String[] fields = contact.split("/");
            if (fields.length == 3) {
                book.addContact(fields[0], fields[1], fields[2]);
                names.put(fields[2], fields[0]);
            }
        }
        return names;
    }

    /** The call log: "NUMBER/in|out|missed/MINUTES AGO/SECONDS,...", a contact's calls with the contact's name. */
    private static void callLog(String calls, Map<String, String> names) {
        CallLogProvider.install();
        List<String> types = Arrays.asList("in", "out", "missed");
        for (String call : calls.split(",")) {
            String[] fields = call.split("/");
            if (fields.length == 4) {
                CallLogProvider.addCall(RuntimeEnvironment.getApplication(), fields[0], names.get(fields[0]), System.currentTimeMillis()
                        - Long.parseLong(fields[2]) * 60000, types.indexOf(fields[1]) + 1, Integer.parseInt(fields[3]));
            }
        }
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Opens a screen over the current one, which pauses and stops (a finishing one is left). */
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== open " + cls.getName());
        ActivityController<? extends Activity> below = current;
        if (below != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(below.get()).getNextStartedActivityForResult();
            below.pause();
            if (!below.get().isFinishing()) {
                under.push(below);
                asked.push(forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent) ? forResult : NONE);
            }
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
            }
        }
    }

    /** Back to the screen under a finished one: it restarts, gets the result it asked for, and resumes. */
    private void back() {
        ActivityController<? extends Activity> done = current.pause();
        current = under.pop();
        ShadowActivity.IntentForResult forResult = asked.pop();
        System.out.println("== back to " + current.get().getClass().getName());
        current.restart();
        if (forResult != NONE) {
            shadowOf(current.get()).receiveResult(forResult.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        current.resume();
        done.stop().destroy();
    }

    /** The app closed (every screen finished) and started again from the launcher, its data kept. */
    private void relaunch() throws Exception {
        current.get().finish();
        current.pause().stop().destroy();
        while (!under.isEmpty()) {
            under.pop().destroy();
            asked.pop();
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the closed screens' starts are dropped
        }
        current = null;
        open(launcher());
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
            } else if (current.get().isFinishing() && !under.isEmpty()) {
                back();
                quiet = 0;
            } else {
                quiet++;
            }
            ShadowSmsManager.TextMultipartParams sent = shadowOf(sms).getLastSentMultipartTextMessageParams();
            if (sent != null && sent != smsSent) {
                smsSent = sent;
                System.out.println("== SMS to " + sent.getDestinationAddress() + ": " + String.join("", sent.getParts()));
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
                String text = arg.substring(arg.indexOf('=') + 1);
                // "@ID": the text another view shows, as the user reads it off the screen
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(text.startsWith("@") ? ((TextView) find(text.substring(1))).getText() : text);
                break;
            case "action":
                TextView field = (TextView) find(arg);
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
                int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                break;
            case "longclick":
                AdapterView<?> pressed = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
                pressed.getChildAt(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)) - pressed.getFirstVisiblePosition()).performLongClick();
                break;
            case "menu":
                ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                for (int i = 0; i < entries.getCount(); i++) {
                    if (arg.equals(String.valueOf(entries.getItemAtPosition(i)))) {
                        shadowOf(entries).performItemClick(i);
                    }
                }
                break;
            case "end":
                swipeToEnd((AbsListView) find(arg));
                break;
            case "page":
                ((ViewPager) find(arg.substring(0, arg.indexOf('=')))).setCurrentItem(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "tab":
                ((TabHost) current.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(Integer.parseInt(arg)).performClick();
                break;
            case "back":
                current.get().onBackPressed();
                break;
            case "launch":
                relaunch();
                break;
            case "sms":
                current.get().sendBroadcast(IncomingSms.intent("10690000", StandinServer.lastSms(arg)));
                break;
            case "wait":
                Thread.sleep(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Scrolls to the list's last row, then a finger pulls it up past its end. */
    private static void swipeToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 3 / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private View find(String idName) {
        Activity screen = current.get();
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = id == 0 ? null : findShown(shown(), id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " shown on " + screen.getClass().getName());
        }
        return view;
    }

    /** The latest popup of the screen or the latest dialog while it is shown, else the screen. */
    private View shown() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = popup != null && popup.isShowing() ? popup.getContentView().getContext() : null;
        while (owner instanceof ContextWrapper && owner != current.get()) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == current.get()) {
            return popup.getContentView().getRootView();
        }
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.get().getWindow().getDecorView();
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
                line.append(" #").append(view.getResources().getResourceName(view.getId()).startsWith("android:") ? "android:" : "")
                        .append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id that no resource names
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" ").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The screen, and over it a shown dialog or popup where its window sits (dimmed behind, if it dims). */
    private void writePng(File file) throws Exception {
        View decor = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View top = shown();
        if (top != decor && top.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) top.getLayoutParams();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Math.round(window.dimAmount * 255) << 24);
            }
            Rect frame = new Rect();
            Gravity.apply(window.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()), window.x, window.y, frame);
            canvas.translate(frame.left, frame.top);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file);
    }
}
