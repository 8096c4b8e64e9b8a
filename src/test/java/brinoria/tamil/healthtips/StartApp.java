/*
 * Drives the app under Robolectric from its launcher activity to the home screen and gives tests
 * helpers to go on from there. start builds the launcher activity, runs the main looper for two
 * simulated seconds, builds MainActivity from the intent that activity started, prints and accepts
 * the terms dialog, then idles until a preference records the database copy. The other helpers
 * read or set the Robolectric shadows this leaves behind (started intents, shown dialogs, the last
 * toast, network state), while print and collect echo the visible texts of a view tree.
 */
package brinoria.tamil.healthtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import brinoria.tamil.healthtips.Activity.MainActivity;

/**
 * Starts the app as the launcher does and prints what it shows: the terms dialog, then, once its
 * Accept is pressed, the home screen. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the app's launcher activity and follows it to the home screen, terms accepted. */
    public static MainActivity start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
        // idleFor runs the main looper's tasks that fall due within 2 s of simulated time, without
        // waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes and returns the latest intent the launcher activity
        // started, or null if it started none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The terms dialog is taken as the latest showing dialog that contains R.id.accept; if
        // none is up, dialogWith throws AssertionError.
        Dialog terms = dialogWith(R.id.accept);
        print("terms dialog", terms.getWindow().getDecorView());
        terms.findViewById(R.id.accept).performClick();
        waitForDatabase(home);
        return home;
    }

    /** Builds the activity that from started last, checking that it is of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The check compares class names; if from started nothing, intent is null and getComponent
        // throws NullPointerException instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the toast shown last (the app's toasts have the view toast_layout). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Takes the device off the network. */
    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Taps the row at position of a list as a user would. */
    public static void tap(ListView list, int position) {
        // The row view comes fresh from the adapter (no convertView), and the id passed is the
        // position itself, not the adapter's getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The showing dialog, latest first, that holds the view with this id. */
    public static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end lets the most recently shown match win; dialogs still listed but
        // already dismissed fail isShowing and are passed over.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launchClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the content database copy has been recorded. */
    static void waitForDatabase(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        // The key is "DB_MOVED" plus the version code, e.g. "DB_MOVED12" for version code 12; the
        // loop ends once getInt2 gives non-zero or 10000 ms of wall clock have passed, and a
        // timeout raises nothing.
        while (new PrefsHelper().getInt2(activity, "DB_MOVED" + AppUtils.getVersionCode(activity)) == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void print(String what, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + what + ":" + texts);
    }

    static void collect(View view, StringBuilder texts) {
        // INVISIBLE and GONE both return here, so a hidden layout's descendants are skipped even
        // when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startsOnTheHomeScreen() {
        MainActivity home = start();
        print("home screen", home.getWindow().getDecorView());
        // isShown is true only if card_view1 and all of its ancestors are visible and the view is
        // attached to a window.
        assertTrue(!home.isFinishing() && home.findViewById(R.id.card_view1).isShown());
    }
}
