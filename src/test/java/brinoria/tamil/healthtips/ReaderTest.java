/*
 * Drives the seasonal-tips and disease readers under Robolectric, from the home cards through
 * their lists into the paging readers. The tests check page counts, titles, copy and share output,
 * and text settings. StartApp.next builds the activity a screen started and StartApp.tap taps a
 * list row. idle supplies the frames that Robolectric never draws, so the ViewPager settles on its
 * target page. pages gathers the HTML in the pager's WebViews, where font, size and line-height
 * show up as style text. contentConnections counts open connections to the content database, and
 * TextFormatter.format is checked directly for the shared-text cleanup.
 */
package brinoria.tamil.healthtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.SeekBar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.PushNotification.TextFormatter;
import brinoria.tamil.healthtips.Season.SeasonContent;
import brinoria.tamil.healthtips.Season.SeasonMainCategory;
import brinoria.tamil.healthtips.UdalAarokiyam.UdalAarokiyamContent;
import brinoria.tamil.healthtips.UdalAarokiyam.UdalAarokiyamMain;
import brinoria.tamil.healthtips.UdalAarokiyam.UdalAarokiyamSub;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * The two readers: seasonal tips and disease information, with copy, share and text settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Lets time pass, drawing the pager's frames as the screen would while it scrolls. */
    static void idle(Activity reader) {
        // Robolectric does not draw, so computeScroll is called by hand in every 16 ms step to
        // move the pager's smooth scroll on; 60 steps cover about one second.
        ViewPager pager = reader.findViewById(R.id.viewpager);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void seasonalTipOpensOnTheTappedTipAndPages() {
        MainActivity home = StartApp.start();
        home.findViewById(R.id.card_view1).performClick();
        SeasonMainCategory list = StartApp.next(home, SeasonMainCategory.class);
        ListView rows = list.findViewById(R.id.diseaseslist);
        // The bundled season table gives nine rows.
        assertEquals(9, rows.getCount());
        // Row 4 opens as page 2 of 3, so it is the middle tip of its group; the previous page then
        // carries row 3's title, so pages follow the list order.
        StartApp.tap(rows, 4);
        SeasonContent reader = StartApp.next(list, SeasonContent.class);
        idle(reader);
        // The first-visit help dialog has to be dismissed before reading.
        StartApp.dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        assertEquals("2/3", text(reader, R.id.count));
        assertEquals(((java.util.Map<?, ?>) rows.getItemAtPosition(4)).get("sub_title"), reader.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.previous).getVisibility());

        reader.findViewById(R.id.next).performClick();
        idle(reader);
        assertEquals("3/3", text(reader, R.id.count));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.next).getVisibility());
        reader.findViewById(R.id.previous).performClick();
        idle(reader);
        reader.findViewById(R.id.previous).performClick();
        idle(reader);
        assertEquals("1/3", text(reader, R.id.count));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.previous).getVisibility());
        assertEquals(((java.util.Map<?, ?>) rows.getItemAtPosition(3)).get("sub_title"), reader.getSupportActionBar().getTitle());

        // The first-visit help shows once.
        StartApp.tap(rows, 0);
        StartApp.next(list, SeasonContent.class);
        // The help shown on the first visit is not shown again on this second open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void diseaseTitlesOpenTheirSamplesAndTheReaderOnTheTappedSample() {
        MainActivity home = StartApp.start();
        home.findViewById(R.id.card_view2).performClick();
        UdalAarokiyamMain main = StartApp.next(home, UdalAarokiyamMain.class);
        ListView titles = main.findViewById(R.id.diseaseslist);
        assertEquals(3, titles.getCount());
        for (int row = 0; row < 3; row++) {
            View view = titles.getAdapter().getView(row, null, titles);
            // Each title row shows its sample count in parentheses, here three samples per title.
            assertEquals(titles.getItemAtPosition(row) + "(3)", ((TextView) view.findViewById(R.id.diseases)).getText().toString());
            // The cross-app item goes into the third row.
            assertEquals(row == 2 ? 1 : 0, ((ViewGroup) view.findViewById(R.id.rel_sub)).getChildCount());
        }
        StartApp.tap(titles, 1);
        UdalAarokiyamSub sub = StartApp.next(main, UdalAarokiyamSub.class);
        ListView samples = sub.findViewById(R.id.diseaseslist);
        assertEquals(3, samples.getCount());
        // The connection count is taken before the reader opens, so the later comparison only sees
        // connections opened while paging.
        long open = contentConnections(sub);
        StartApp.tap(samples, 1);
        UdalAarokiyamContent reader = StartApp.next(sub, UdalAarokiyamContent.class);
        idle(reader);
        assertEquals(samples.getItemAtPosition(1), text(reader, R.id.txt));
        assertEquals("2/3", text(reader, R.id.count));
        reader.findViewById(R.id.next).performClick();
        idle(reader);
        assertEquals(samples.getItemAtPosition(2), text(reader, R.id.txt));
        assertEquals("3/3", text(reader, R.id.count));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.next).getVisibility());
        // 15px is the default font size, when the size slider is still at 0.
        assertTrue(pages(reader).contains("font-size:15px"));
        // Paging leaves no connection to the content database open.
        assertEquals(open, contentConnections(reader));
    }

    /** Open connections to this app's content database, once unreachable ones are collected. */
    static long contentConnections(Activity activity) {
        System.gc();
        // Only connections whose dbName is this database's full path are counted, so other
        // databases are left out.
        String path = activity.getDatabasePath(DatabaseHelper.DB_NAME).getPath();
        return SQLiteDebug.getDatabaseInfo().dbStats.stream().filter(db -> db.dbName.equals(path)).count();
    }

    /** The HTML of the pages the reader's pager holds. */
    static String pages(Activity reader) {
        ViewPager pager = reader.findViewById(R.id.viewpager);
        StringBuilder html = new StringBuilder();
        // Only the pages currently attached as the pager's children are read, not every page of
        // the reader.
        for (int i = 0; i < pager.getChildCount(); i++) {
            html.append(shadowOf((WebView) pager.getChildAt(i).findViewById(R.id.web)).getLastLoadDataWithBaseURL().data);
        }
        return html.toString();
    }

    static SeasonContent openSeasonReader(MainActivity home) {
        home.findViewById(R.id.card_view1).performClick();
        SeasonMainCategory list = StartApp.next(home, SeasonMainCategory.class);
        StartApp.tap((ListView) list.findViewById(R.id.diseaseslist), 0);
        SeasonContent reader = StartApp.next(list, SeasonContent.class);
        idle(reader);
        return reader;
    }

    static UdalAarokiyamContent openDiseaseReader(MainActivity home) {
        home.findViewById(R.id.card_view2).performClick();
        UdalAarokiyamMain main = StartApp.next(home, UdalAarokiyamMain.class);
        StartApp.tap((ListView) main.findViewById(R.id.diseaseslist), 0);
        UdalAarokiyamSub sub = StartApp.next(main, UdalAarokiyamSub.class);
        StartApp.tap((ListView) sub.findViewById(R.id.diseaseslist), 0);
        UdalAarokiyamContent reader = StartApp.next(sub, UdalAarokiyamContent.class);
        idle(reader);
        return reader;
    }

    /** Installs an app whose activity takes shared plain text. */
    static void shareTarget(ComponentName app) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter takesText = new IntentFilter(Intent.ACTION_SEND);
        // Activity intents started implicitly only match filters that include CATEGORY_DEFAULT, so
        // without it the share list would stay empty.
        takesText.addCategory(Intent.CATEGORY_DEFAULT);
        takesText.addDataType("text/plain");
        packages.addIntentFilterForActivity(app, takesText);
    }

    @Test
    public void copyAndShareSendTheFormattedTextFromBothReaders() throws Exception {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        shareTarget(chat);
        MainActivity home = StartApp.start();
        for (Activity reader : new Activity[]{openSeasonReader(home), openDiseaseReader(home)}) {
            reader.findViewById(R.id.copy).performClick();
            String copied = reader.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
            // The copied text is the header, the URL, the body, footer1, the URL again and
            // footer2, each pair separated by a blank line.
            String head = reader.getString(R.string.content_header) + "\n\n" + reader.getString(R.string.content_url) + "\n\n";
            String tail = "\n\n" + reader.getString(R.string.content_footer1) + "\n\n" + reader.getString(R.string.content_url) + "\n\n" + reader.getString(R.string.content_footer2);
            assertTrue(copied.startsWith(head) && copied.endsWith(tail));
            String body = copied.substring(head.length(), copied.length() - tail.length());
            // The body must be real text, already trimmed, with no tags left and no run of more
            // than one blank line, which is what TextFormatter produces.
            assertTrue(body.length() > 20 && body.equals(body.trim()) && !body.contains("<") && !body.contains("\n\n\n"));

            reader.findViewById(R.id.share).performClick();
            ListView apps = StartApp.dialogWith(R.id.share_list).findViewById(R.id.share_list);
            assertEquals(1, apps.getCount());
            StartApp.tap(apps, 0);
            Intent sent = shadowOf(reader).getNextStartedActivity();
            assertEquals(chat, sent.getComponent());
            // The shared text begins with the same header followed by the first line of the body.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(head + body.split("\n")[0]));
        }
    }

    @Test
    public void theSendLinkCarriesTheWholeMessageFromBothReaders() throws Exception {
        // Registers the package that the share list turns into a link intent, whose text query
        // parameter carries the message.
        shareTarget(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
        MainActivity home = StartApp.start();
        SQLiteDatabase content = SQLiteDatabase.openDatabase(home.getDatabasePath(DatabaseHelper.DB_NAME).getPath(), null, 0);
        // Appends %, &amp;, + and # to every row in both tables; these characters have meaning
        // inside a URL, so the message has to survive encoding into the link.
        content.execSQL("update season set content = content || '<p>60% &amp; 2+2 #1</p>'");
        content.execSQL("update diseasecontent set content = content || '<p>60% &amp; 2+2 #1</p>'");
        content.close();
        for (Activity reader : new Activity[]{openSeasonReader(home), openDiseaseReader(home)}) {
            reader.findViewById(R.id.share).performClick();
            StartApp.tap(StartApp.dialogWith(R.id.share_list).findViewById(R.id.share_list), 0);
            String text = shadowOf(reader).getNextStartedActivity().getData().getQueryParameter("text");
            // The decoded text must hold the appended line whole, with &amp; turned into &, and
            // still end with footer2, so nothing was cut off at '#' or '&'.
            assertTrue(text, text.contains("60% & 2+2 #1") && text.endsWith(reader.getString(R.string.content_footer2)));
        }
    }

    static SeekBar seekBar() {
        return StartApp.dialogWith(R.id.seekbar).findViewById(R.id.seekbar);
    }

    /** Moves a settings dialog's slider to progress and lets go, as a finger would. */
    static void slide(int progress) {
        SeekBar bar = seekBar();
        // setProgress alone does not signal that the finger was lifted, so onStopTrackingTouch is
        // called by hand; that is where these dialogs apply the value.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Opens the reader's settings popup and taps the entry with this id. */
    static void readerSetting(Activity reader, int id) {
        // Lets pending UI work settle before the settings button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        reader.findViewById(R.id.settings).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void textSettingsFromTheDrawerAndTheReadersRestyleThePages() {
        MainActivity home = StartApp.start();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.font, 0);
        StartApp.dialogWith(R.id.linespaces).findViewById(R.id.linespaces).performClick();
        // Line spacing is the slider value plus 20px, so 10 gives 30px; later 0 gives 20px and 4
        // gives 24px.
        slide(10);
        drawer.performIdentifierAction(R.id.font, 0);
        StartApp.dialogWith(R.id.linespaces).findViewById(R.id.fontstyle).performClick();
        StartApp.dialogWith(R.id.fontb).findViewById(R.id.fontb).performClick();
        drawer.performIdentifierAction(R.id.font, 0);
        StartApp.dialogWith(R.id.linespaces).findViewById(R.id.font).performClick();
        // Font size is the slider value plus 15px, so 15 gives 30px; later 5 gives 20px, and 0
        // gives the default 15px.
        slide(15);

        SeasonContent season = openSeasonReader(home);
        // Drawer settings carry over into a reader opened afterwards; choosing fontb there gives
        // pages that load fonta.ttf.
        assertTrue(pages(season).contains("font-size:30px") && pages(season).contains("line-height:30px") && pages(season).contains("fonta.ttf"));
        readerSetting(season, R.id.font);
        slide(5);
        readerSetting(season, R.id.linespaces);
        slide(0);
        readerSetting(season, R.id.fontstyle);
        StartApp.dialogWith(R.id.fontd).findViewById(R.id.fontd).performClick();
        assertTrue(pages(season).contains("font-size:20px") && pages(season).contains("line-height:20px") && pages(season).contains("Uni Ila.Sundaram-06.ttf"));
        // After the relonee entry, exactly one of the attached pages has a black WebView
        // background.
        readerSetting(season, R.id.relonee);
        idle(season);
        int black = 0;
        ViewPager pager = season.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable background = pager.getChildAt(i).findViewById(R.id.web).getBackground();
            black += background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.BLACK ? 1 : 0;
        }
        assertEquals(1, black);

        UdalAarokiyamContent disease = openDiseaseReader(home);
        readerSetting(disease, R.id.linespaces);
        // In the disease reader only setProgress is called and the new line height still shows
        // after idle, so this slider applies while it moves.
        seekBar().setProgress(4);
        idle(disease);
        assertTrue(pages(disease).contains("line-height:24px"));
    }

    @Test
    public void sharedTextIsTrimmedWithBlankLineRunsCollapsed() {
        // format trims both ends, treats whitespace-only lines as blank, and collapses any run of
        // blank lines into one; for example "a \n \t\n\nb" becomes "a\n\nb".
        String[][] cases = {
                {"  a\nb  ", "a\nb"},
                {"a\n\n\n\nb\n\n", "a\n\nb"},
                {"a \n \t\n\nb", "a\n\nb"},
                {"\n\na\n\nb\n\nc", "a\n\nb\n\nc"},
        };
        for (String[] formatting : cases) {
            assertEquals(formatting[1], TextFormatter.format(0, formatting[0]));
        }
    }
}
