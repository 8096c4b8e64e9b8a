/*
 * Robolectric tests of the home activity and the screens it opens. Each test starts the app
 * through StartApp and reads the effects back from started intents, toasts, shown dialogs and
 * PrefsHelper preferences. They cover five areas: the first-launch database copy and its
 * once-per-version flag, the online checks on store and policy links, the drawer items, the
 * two-step back exit with its rating prompt, and the reader exit counter. They also cover the
 * cross-app slot and the launch-time choice between the "review_complete" path and the update
 * flow.
 */
package brinoria.tamil.healthtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.Activity.Main_policy;
import brinoria.tamil.healthtips.PushNotification.Noti_Fragment1;
import brinoria.tamil.healthtips.UdalAarokiyam.UdalAarokiyamMain;

/**
 * The home screen: the content database, the cards, the drawer, leaving, and the store prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Some screens pad this toast, so several checks trim it first.
     */
    static final String OFFLINE = "இணையதள சேவையை சரிபார்க்கவும்";
    PrefsHelper prefs = new PrefsHelper();

    /**
     * Each call consumes the next started intent, so consecutive calls see consecutive starts;
     * null when nothing was started.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Menu drawer(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void homeCopiesTheContentOncePerVersionAndOpensTheShopOnline() {
        MainActivity home = StartApp.start();
        // The copy shows a progress dialog on first launch.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        // DB_MOVED1 = 1 marks the copy done for this version.
        assertEquals(1, prefs.getInt2(home, "DB_MOVED1"));
        assertTrue(home.getDatabasePath("healthtips.db").length() > 0);
        assertEquals("Version : 1.0", ((TextView) ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.version_name)).getText().toString());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // The flag is set, so a second launch shows no new dialog and skips the copy.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        again.findViewById(R.id.card_view4).performClick();
        assertEquals(Uri.parse("https://shop.example/healthtips"), started(again).getData());
        // Offline, the same card starts nothing and only toasts.
        StartApp.offline();
        again.findViewById(R.id.card_view4).performClick();
        assertNull(started(again));
        assertEquals(OFFLINE, StartApp.toast().trim());
    }

    @Test
    public void dueRemoteConfigStoresTheNextDateAndTheSlotOfTheCrossAppItem() {
        MainActivity home = StartApp.start();
        home.findViewById(R.id.card_view2).performClick();
        UdalAarokiyamMain main = StartApp.next(home, UdalAarokiyamMain.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected value is today plus 7 days with Calendar's zero-based month: January 31 gives
        // 7/1/year.
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(week.get(Calendar.DAY_OF_MONTH) + "/" + week.get(Calendar.MONTH) + "/" + week.get(Calendar.YEAR), prefs.getString2(home, "clr_chace"));
        // The slot number stored for the cross-app item.
        assertEquals(2, prefs.getInt2(home, "remoteConfig"));
        assertFalse(UdalAarokiyamMain.shouldClearCache(main));

        ListView titles = main.findViewById(R.id.diseaseslist);
        // Adapter position 2 holds the cross-app item; its r view carries the store link as its
        // tag.
        View crossApp = titles.getAdapter().getView(2, null, titles).findViewById(R.id.r);
        crossApp.performClick();
        assertEquals(Uri.parse(crossApp.getTag().toString()), started(main).getData());
        assertTrue(crossApp.getTag().toString().contains("id=brinoria.tamilcalender&"));
    }

    @Test
    public void crossAppSlotOffersTheFirstAppNotInstalled() {
        MainActivity home = StartApp.start();
        home.findViewById(R.id.card_view2).performClick();
        UdalAarokiyamMain main = StartApp.next(home, UdalAarokiyamMain.class);
        String seven = "brinoria.seven.minutes.workout.exercise.health.fit", calendar = "brinoria.tamilcalender",
                dictionary = "com.bharathdictionary", farming = "brinoria.tamil.vivasayam.agriculture.market",
                words = "brinoria.tamil.word.game.solliadi", cooking = "brinoria.samayalkurippu",
                jobs = "brinoria.jobs.career.placement", crossword = "brinoria.tamilcrosswordpuzzle";
        // Each case installs more apps on top of the ones before.
        Object[][] cases = {
                {1, new String[]{}, "id=" + seven + "&"},
                {2, new String[]{seven}, "id=" + calendar + "&"},
                {0, new String[]{calendar}, "id=" + dictionary + "&"},
                {3, new String[]{dictionary}, "id=" + farming + "&"},
                {5, new String[]{words}, "id=" + cooking + "&"},
                {6, new String[]{farming, cooking, jobs, crossword}, "developer?id="},
        };
        // Installs accumulate across cases, so each case runs with every earlier package
        // installed, and the slot must offer the first candidate not installed.
        for (Object[] slot : cases) {
            for (String installed : (String[]) slot[1]) {
                PackageInfo app = new PackageInfo();
                app.packageName = installed;
                shadowOf(main.getPackageManager()).installPackage(app);
            }
            // A fresh item per case, so a tag from an earlier case cannot remain.
            View item = LayoutInflater.from(main).inflate(R.layout.remote_config, null);
            main.bindCrossAppItem(main, item, (Integer) slot[0]);
            assertTrue("slot " + slot[0], item.findViewById(R.id.r).getTag().toString().contains((String) slot[2]));
        }
        // Slot 7 with every app installed, and a slot out of range, open the developer page.
        ListView titles = main.findViewById(R.id.diseaseslist);
        for (int slot : new int[]{7, 8}) {
            // Stored under remoteConfig so getView reads the slot when the item is rebuilt.
            prefs.putInt2(main, "remoteConfig", slot);
            titles.getAdapter().getView(2, null, titles).findViewById(R.id.r).performClick();
            assertTrue(started(main).getDataString().contains("developer?id="));
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity home = StartApp.start();
        Menu drawer = drawer(home);
        // Share, rate and more-apps each start an intent; privacy and notifications open screens
        // while online.
        drawer.performIdentifierAction(R.id.share, 0);
        Intent chooser = started(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("https://link.example/healthtips"));
        drawer.performIdentifierAction(R.id.Rate, 0);
        assertEquals(Uri.parse("market://details?id=brinoria.tamil.healthtips"), started(home).getData());
        drawer.performIdentifierAction(R.id.Moreapps, 0);
        assertTrue(started(home).getDataString().contains("/store/apps/developer?id="));
        drawer.performIdentifierAction(R.id.privacy, 0);
        StartApp.next(home, Main_policy.class);
        drawer.performIdentifierAction(R.id.Notifications, 0);
        StartApp.next(home, Noti_Fragment1.class);
        drawer.performIdentifierAction(R.id.Disclaimer, 0);
        // The disclaimer dialog closes on cancel.
        Dialog disclaimer = StartApp.dialogWith(R.id.cancel);
        disclaimer.findViewById(R.id.cancel).performClick();
        assertFalse(disclaimer.isShowing());

        // Offline, rate and privacy only toast; the null check shows neither started anything.
        StartApp.offline();
        drawer.performIdentifierAction(R.id.Rate, 0);
        assertEquals(OFFLINE, StartApp.toast());
        drawer.performIdentifierAction(R.id.privacy, 0);
        assertEquals(OFFLINE, StartApp.toast().trim());
        assertNull(started(home));
    }

    @Test
    public void leavingAsksForARatingOnceThenExits() {
        MainActivity home = StartApp.start();
        // The first back only toasts; the second opens the rating dialog.
        home.onBackPressed();
        assertEquals("செயலியை விட்டு வெளியேற மீண்டும் அழுத்தவும்.", StartApp.toast());
        home.onBackPressed();
        // button2 stores ratecheckval 1 and shows a second dialog whose button2 opens the store
        // page.
        StartApp.dialogWith(R.id.textView1).findViewById(R.id.button2).performClick();
        assertEquals(1, prefs.getInt2(home, "ratecheckval"));
        Dialog rateNow = StartApp.dialogWith(R.id.button2);
        rateNow.findViewById(R.id.button2).performClick();
        assertEquals(Uri.parse("market://details?id=brinoria.tamil.healthtips"), started(home).getData());
        // Rating keeps the app open.
        assertFalse(rateNow.isShowing() || home.isFinishing());

        // With a choice stored, another back finishes the activity within 1300 ms of posted work.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(home.isFinishing());

        // Removing the flag brings the prompt back on a new launch.
        prefs.remove2(home, "ratecheckval");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        later.onBackPressed();
        later.onBackPressed();
        // button1 leads to the feedback dialog instead; dismissing it still ends in exit.
        StartApp.dialogWith(R.id.textView1).findViewById(R.id.button1).performClick();
        Dialog feedback = StartApp.dialogWith(R.id.btnSend);
        assertEquals(1, prefs.getInt2(later, "ratecheckval"));
        feedback.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(later.isFinishing());

        MainActivity exit = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Exit drawer item also finishes after its delay.
        drawer(exit).performIdentifierAction(R.id.Exit, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void readerExitAdCounterRunsOneTwoThreeThenOne() {
        MainActivity home = StartApp.start();
        // Once for the season reader and once for the disease reader, each starting from an absent
        // counter.
        for (boolean season : new boolean[]{true, false}) {
            prefs.remove2(home, "exit_add");
            // Each reader exit advances exit_add: 1, 2, 3, then back to 1 on the fourth.
            for (int expected : new int[]{1, 2, 3, 1}) {
                Activity reader = season ? ReaderTest.openSeasonReader(home) : ReaderTest.openDiseaseReader(home);
                reader.onBackPressed();
                assertTrue(reader.isFinishing());
                assertEquals(expected, prefs.getInt2(home, "exit_add"));
            }
        }
    }

    @Test
    public void oldReviewTimeRunsTheReviewUnlessAnUpdateIsAvailable() {
        MainActivity home = StartApp.start();
        // review_complete starts empty on a fresh install.
        assertEquals("", prefs.getString2(home, "review_complete"));
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -10);
        // A stored time ten days back counts as due.
        prefs.putString2(home, "review_time", "" + past.getTimeInMillis());
        AppUpdateManagerFactory.setUpdateAvailableForTest(true);
        try {
            MainActivity updating = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With an update available, launch starts the update flow with code 200 and leaves
            // review_complete empty.
            assertEquals(200, shadowOf(updating).getNextStartedActivityForResult().requestCode);
            assertEquals("", prefs.getString2(home, "review_complete"));
        } finally {
            AppUpdateManagerFactory.setUpdateAvailableForTest(false);
        }
        // With no update, a launch runs the due path and sets review_complete.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("review_completed", prefs.getString2(home, "review_complete"));
    }
}
