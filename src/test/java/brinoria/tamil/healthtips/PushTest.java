/*
 * Exercises the app under Robolectric from launch through push messages, the notification bell,
 * the saved-message list and reader, token registration, version updates, feedback and
 * install-referrer posts. Before each test an AppServer starts on a free port and the app is
 * pointed at it through the server.url system property. posts then reads back what the app sent
 * there. The reopen, push and waitUntil helpers wrap the launch-to-home sequence, delivery through
 * the messaging service, and the wait for the app's worker threads. Tests call StartApp.start
 * before reopen, because reopen expects the terms to be already accepted.
 */
package brinoria.tamil.healthtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.Activity.OpeningSplashScreen;
import brinoria.tamil.healthtips.PushNotification.MyFirebaseMessagingService;
import brinoria.tamil.healthtips.PushNotification.Noti_Fragment1;
import brinoria.tamil.healthtips.PushNotification.ST_Activity;
import server.AppServer;

/** Push messages, the notifications list and the posts to the app's server (stand-in), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * app is the single Robolectric application every helper reads from; prefs reads the keys the
     * app stores (token, isvalid, fcm_update, referrerCheck) so tests can poll them.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final PrefsHelper prefs = new PrefsHelper();
    AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so runs never collide; the chosen port is
        // read back through server.port() to build the URL.
        server = AppServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        // topics is static and would otherwise keep subscriptions from earlier tests in the same
        // JVM, so the "global" check only sees this test's subscribe.
        FirebaseMessaging.topics.clear();
    }

    @After
    public void stopServer() {
        // Removes the URL so a later test or test class never reaches this stopped server by
        // accident.
        System.clearProperty("server.url");
        server.stop();
    }

    @Test
    public void pushMessageIsSavedNotifiedAndCountedOnTheBell() {
        StartApp.start();
        Intent tap = push("காய்ச்சல்", "<b>நீர் அருந்துங்கள்</b>");
        // get(0) is enough here because this test delivers only one message.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("காய்ச்சல்", shadowOf(shown).getContentTitle().toString());
        // The notification text is the message with its HTML tags removed, while the tap intent
        // below still carries the raw markup for the reader's WebView.
        assertEquals("நீர் அருந்துங்கள்", shadowOf(shown).getContentText().toString());
        assertEquals(ST_Activity.class.getName(), tap.getComponent().getClassName());
        // In a fresh install the first saved message gets idd 1.
        assertEquals(1, tap.getIntExtra("idd", 0));
        assertEquals("<b>நீர் அருந்துங்கள்</b>", tap.getStringExtra("message"));
        assertEquals(1, tap.getIntExtra("Noti_add", 0));
        // The bell is read from a newly opened home screen, so its count comes from the saved
        // messages rather than from the screen that was open at push time.
        assertEquals("1", bell(reopen()));
    }

    @Test
    public void bellShowsUpToNineThenNinePlusAndIsGoneAtZero() {
        // A fresh install has no messages, so the count view is hidden and bell reports "gone".
        assertEquals("gone", bell(StartApp.start()));
        for (int i = 1; i <= 9; i++) {
            push("t" + i, "m");
        }
        // Nine unread messages show as "9"; a tenth turns the label into "9+" instead of "10".
        assertEquals("9", bell(reopen()));
        push("t10", "m");
        assertEquals("9+", bell(reopen()));
    }

    @Test
    public void listOpensMessageShowsItMarksItReadAndSharesItsText() throws Exception {
        // Registers an app that accepts text sends, so the share dialog has a row to tap at index
        // 0.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, sends);
        MainActivity home = StartApp.start();
        push("காய்ச்சல்", "<b>நீர் அருந்துங்கள்</b>");

        // Robolectric records started activities but does not run them, so each next screen is
        // built by hand from the intent captured with getNextStartedActivity.
        home.findViewById(R.id.notification_layout).performClick();
        Activity list = Robolectric.buildActivity(Noti_Fragment1.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.diseaseslist);
        View row = rows.getAdapter().getView(0, null, rows);
        // An unread row's title is prefixed with the bullet, and its second line begins with
        // today's date in dd/MM/yyyy form.
        assertEquals("● காய்ச்சல்", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString()
                .startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        rows.performItemClick(row, 0, 0);

        Activity message = Robolectric.buildActivity(ST_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The reader wraps the stored markup in a full HTML page, so only the tail of the loaded
        // data is compared.
        assertTrue(shadowOf((WebView) message.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .endsWith("<b>நீர் அருந்துங்கள்</b></body></html>"));
        message.findViewById(R.id.fab_share).performClick();
        ListView apps = StartApp.dialogWith(R.id.share_list).findViewById(R.id.share_list);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent shared = shadowOf(message).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        // The shared text holds the title, a blank line, the message without tags and another
        // blank line, followed by more text.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("காய்ச்சல்\n\nநீர் அருந்துங்கள்\n\n"));

        // Opening the message marked it read, so after back finishes the reader the reopened bell
        // shows no count.
        message.onBackPressed();
        assertTrue(message.isFinishing());
        assertEquals("gone", bell(reopen()));
    }

    @Test
    public void messageFromNotificationLoadsLinksAndBackGoesHomeOnlyAfterTodaysIntro() {
        StartApp.start();
        // A message that is a bare URL is loaded as a page address rather than as HTML data.
        Activity link = Robolectric.buildActivity(ST_Activity.class, push("இணைப்பு", "https://example.org/tip")).setup().get();
        assertEquals("https://example.org/tip", shadowOf((WebView) link.findViewById(R.id.web)).getLastLoadedUrl());
        link.onBackPressed();
        // The intro was shown today by StartApp.start, so back from a notification-opened message
        // goes straight to the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());

        // An old indroScreen date makes the app treat today's intro as not yet shown, so back now
        // leads to the splash screen.
        prefs.putString2(app, "indroScreen", "01-Jan-2000");
        Activity later = Robolectric.buildActivity(ST_Activity.class, push("பின்னர்", "<p>செய்தி</p>")).setup().get();
        later.onBackPressed();
        assertEquals(OpeningSplashScreen.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenSubscribesStartRegistersAndLaterVersionUpdates() {
        // ANDROID_ID is what the app posts in the email field, checked below for both register and
        // update.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        StartApp.start();
        service().onNewToken("token-1");
        // Runs the main-looper work onNewToken posted, such as storing the token and subscribing
        // to "global".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", prefs.getString2(app, "token"));
        assertTrue(FirebaseMessaging.topics.contains("global"));

        reopen();
        // Registration runs on a worker thread: isvalid becomes 1 only after the server took the
        // post, and fcm_update records the version it was done for.
        waitUntil(() -> prefs.getInt2(app, "isvalid") == 1 && prefs.getInt2(app, "fcm_update") == 1);
        Map<String, String> register = posts("/register.php").get(0);
        // regId is whatever FirebaseInstanceId returns at registration time, not necessarily the
        // token passed to onNewToken.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), register.get("regId"));
        assertEquals("device-1", register.get("email"));
        assertEquals(1, prefs.getInt2(app, "fcm_update"));

        // Raising the installed versionCode to 2 makes the next start post update.php with vcode 2
        // instead of registering again, so register.php still has exactly one post.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        reopen();
        waitUntil(() -> prefs.getInt2(app, "fcm_update") == 2);
        Map<String, String> update = posts("/update.php").get(0);
        assertEquals("2", update.get("vcode"));
        assertEquals("device-1", update.get("email"));
        assertEquals(1, posts("/register.php").size());
    }

    @Test
    public void registrationLeftUndoneWhenServerIsDownIsRetriedAtNextStart() throws Exception {
        StartApp.start();
        service().onNewToken("token-1");
        // With the server down, the register post at the next start fails.
        server.stop();
        reopen();
        // fcm_update reaches 1 while isvalid stays 0, and that pair is what makes the next start
        // try registering again.
        waitUntil(() -> prefs.getInt2(app, "fcm_update") == 1);
        assertEquals(0, prefs.getInt2(app, "isvalid"));

        // The new server listens on a new port, so the URL is updated before reopen for the retry
        // to reach it; posts now reads only this server's list.
        server = AppServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        reopen();
        waitUntil(() -> prefs.getInt2(app, "isvalid") == 1);
        assertEquals(1, posts("/register.php").size());
    }

    @Test
    public void feedbackRefusesAnEmptyFirstFieldAndSendsAFilledOne() {
        Dialog feedback = openFeedback(StartApp.start());
        // An empty first field shows a toast and leaves the dialog open without posting.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("உங்கள் கருத்துக்களை பதிவிடவும்", StartApp.toast());
        assertTrue(feedback.isShowing());

        ((EditText) feedback.findViewById(R.id.editText1)).setText("நல்ல செயலி");
        ((EditText) feedback.findViewById(R.id.editText2)).setText("reader@example.org");
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("கருத்துக்கள் அனுப்பப்பட்டது. நன்றி", StartApp.toast());
        // The post is sent from a worker thread, so the test waits until it arrives at the server.
        waitUntil(() -> !posts("/appfeedback.php").isEmpty());
        assertEquals(1, posts("/appfeedback.php").size());
        Map<String, String> sent = posts("/appfeedback.php").get(0);
        // The feedback text is URL-encoded before it is posted and is decoded here; vcode 1 is the
        // test package's default version code.
        assertEquals("நல்ல செயலி", URLDecoder.decode(sent.get("feedback"), StandardCharsets.UTF_8));
        assertEquals("reader@example.org", sent.get("email"));
        assertEquals("1", sent.get("vcode"));
        assertTrue(sent.get("model").contains(Build.MODEL));
    }

    @Test
    public void feedbackOfflineIsRefusedWithTheNetworkToast() {
        // A null active network makes the app treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Dialog feedback = openFeedback(StartApp.start());
        ((EditText) feedback.findViewById(R.id.editText1)).setText("நல்ல செயலி");
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("இணையதள சேவையை சரிபார்க்கவும்", StartApp.toast());
        assertTrue(feedback.isShowing());
    }

    @Test
    public void referrerServiceUnavailableEndsConnectionAndReferrerPostIsPositional() {
        // Installs the store package together with its referrer service and intent filter, so the
        // install-referrer client finds a service to bind.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName referrer = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(referrer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(referrer,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Declaring the service unbindable makes bindService fail, so the client logs that the
        // connection is blocked.
        shadowOf(app).declareComponentUnbindable(referrer);
        // Keeps unbinding from calling onServiceDisconnected, so the count at 240 reflects only
        // the client's own unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device

        StartApp.start();
        assertTrue(ShadowLog.getLogsForTag("InstallReferrerClient").stream()
                .anyMatch(log -> log.msg.equals("Connection to service is blocked.")));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // referrerCheck stays 0 because no referrer was ever read.
        assertEquals(0, prefs.getInt2(app, "referrerCheck"));

        // Parameters are taken by position after splitting on '&': "utm_source=a" gives ref a, the
        // bare "plain" is sent whole as mm, and "utm_campaign=c" gives cn c.
        ServerUtils.sendReferrer("device-1", "utm_source=a&plain&utm_campaign=c&x=d");
        Map<String, String> sent = posts("/referrer.php").get(0);
        assertEquals("HET", sent.get("app"));
        assertEquals("a", sent.get("ref"));
        assertEquals("plain", sent.get("mm"));
        assertEquals("c", sent.get("cn"));
        assertEquals("device-1", sent.get("email"));
    }

    /** Opens the app again from the launcher, terms already accepted, and returns its home screen. */
    static MainActivity reopen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // launchClass picks the activity that the launch intent names, which is the splash screen
        // here.
        Activity splash = Robolectric.buildActivity(StartApp.launchClass(launch), launch).setup().get();
        // Two seconds of looper time let the splash screen's delay run out so it starts the home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StartApp.waitForDatabase(home);
        return home;
    }

    static MyFirebaseMessagingService service() {
        // Builds and creates a new service for each call; nothing is kept between deliveries
        // except what the app stored.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a push message and returns the intent its notification's tap opens. */
    Intent push(String title, String message) {
        // The RemoteMessage carries only a data map with title and message keys, as the service
        // reads them.
        service().onMessageReceived(new RemoteMessage(Map.of("title", title, "message", message)));
        // The notification is matched by title because earlier pushes in the same test leave their
        // notifications shown.
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(shadowOf(shown).getContentTitle().toString())) {
                // getSavedIntent unwraps the PendingIntent to the intent that the tap would start.
                return shadowOf(shown.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    static String bell(MainActivity home) {
        TextView count = home.findViewById(R.id.notification_txt);
        // Both INVISIBLE and GONE count as "gone"; only a visible view yields its text.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "gone";
    }

    static Dialog openFeedback(MainActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.Feedback, 0);
        return StartApp.dialogWith(R.id.btnSend);
    }

    List<Map<String, String>> posts(String file) {
        List<Map<String, String>> found = new ArrayList<>();
        // The server thread appends to posts while the test reads it, so the matching copy is
        // taken under the list's own lock.
        synchronized (server.posts) {
            for (Map<String, String> post : server.posts) {
                if (post.get("path").endsWith(file)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** Waits until done holds and the app's worker threads have ended, then runs what they posted. */
    static void waitUntil(BooleanSupplier done) {
        // The wait is bounded at ten seconds; if it runs out, the loop just ends and the
        // assertions that follow report the failure.
        long end = System.currentTimeMillis() + 10000;
        // "Thread-" is the default name of a java.lang.Thread created without a name, so this
        // waits for such worker threads to end.
        while (!(done.getAsBoolean() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Thread-"))) && System.currentTimeMillis() < end) {
            // Each 50 ms step advances Robolectric's clock and runs whatever the workers have
            // posted so far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final idle runs tasks posted just before the last worker ended.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
