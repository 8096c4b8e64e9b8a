/*
 * Robolectric tests that drive the BMI screens as a user would: they start the app through
 * StartApp, fill the form, tap views and idle the main looper so posted work and delays run.
 * Results are read back in three ways: from dialog and row views (joined with "|" by texts), from
 * drawable resource ids (image), and straight from the bmivalue table (savedRows).
 * Storage-permission replies are scripted with answer and rationale. Each test builds fresh
 * activities, and restoreZone puts back the default time zone and locale that some tests change.
 */
package brinoria.tamil.healthtips;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.BmiCalculate.Bmi;
import brinoria.tamil.healthtips.BmiCalculate.BmiEditPage;
import brinoria.tamil.healthtips.BmiCalculate.BmiHome;
import brinoria.tamil.healthtips.BmiCalculate.Bmi_listview;
import brinoria.tamil.healthtips.BmiCalculate.Bmirange;
import brinoria.tamil.healthtips.BmiCalculate.Bmirangeview;

/** The BMI jobs from the app's start: calculate, save, saved list, delete, edit, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for two saved rows to be laid out
public class BmiTest {

    /**
     * Order matters: answer pairs these names with its results one by one, write first, then read.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Captured when the test instance is built, before a test changes them, so restoreZone can put
     * back the real defaults.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    // Job 1: good input shows the result dialog, also where a comma separates decimals.
    @Test
    public void calculateShowsTheResultDialog() {
        // A German default locale would format decimals with a comma. The expected " - 22.86"
        // shows the result still comes out with a dot: 70 / (1.75 × 1.75) = 22.857, rounded to
        // 22.86.
        Locale.setDefault(Locale.GERMANY);
        Bmi bmi = calculator();
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        View result = StartApp.dialogWith(R.id.save).getWindow().getDecorView();
        // texts joins the three views, giving the value line, the English band and the Tamil band.
        assertEquals(" - 22.86|Normal|( இயல்பான எடை )", texts(result, R.id.range, R.id.categories, R.id.tcategories));
        assertEquals(R.drawable.ic_normalweight, image(result));
    }

    // Job 1's rule: the fields are checked in order, one toast for the first failing one.
    @Test
    public void formChecksTheFirstFailingFieldOnly() {
        Bmi bmi = calculator();
        // Baseline count. Each case must add exactly one toast, so a case that toasts twice or not
        // at all fails the count check.
        int toasts = ShadowToast.shownToastCount();
        // Rows are name, age, height, weight and the expected toast. Gender is never picked, so
        // the last row, valid in every field, fails only on gender. For height and weight, "0"
        // gets the same toast as an empty field, while "." gets the malformed-number toast.
        String[][] cases = {
                {"", "30", "175", "70", "உங்கள் பெயரை உள்ளிடவும்"},
                {"Ra'vi", "", "", "", "சரியான பெயரை உள்ளிடவும்"},
                {"Ravi", "", "", "", "உங்கள் வயதை உள்ளிடவும்"},
                {"Ravi", "30.5", "", "", "சரியான வயதை உள்ளிடவும்"},
                {"Ravi", "30", "", "", "உங்கள் உயரத்தை உள்ளிடவும்"},
                {"Ravi", "30", "0", "", "உங்கள் உயரத்தை உள்ளிடவும்"},
                {"Ravi", "30", ".", "", "சரியான உயரத்தை உள்ளிடவும்"},
                {"Ravi", "30", "175", "", "உங்கள் எடையை உள்ளிடவும்"},
                {"Ravi", "30", "175", "0", "உங்கள் எடையை உள்ளிடவும்"},
                {"Ravi", "30", "175", ".", "சரியான எடையை உள்ளிடவும்"},
                {"Ravi", "30", "175", "70", "உங்கள் பாலினத்தை தேர்வு செய்யவும்"},
        };
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            submit(bmi, c[0], c[1], c[2], c[3], 0);
            // The joined row is the failure message, so a failing case names itself.
            assertEquals(String.join(",", c), c[4], StartApp.toast());
            assertEquals(toasts + i + 1, ShadowToast.shownToastCount());
        }
        // No case reaches the result dialog, so the last dialog shown is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no result dialog came up
    }

    // Job 1's rule: the bands' edges on the rounded BMI (height 100 cm, so BMI = weight), and a
    // zero height that passes the "0" check gives an infinite BMI, which falls through to Obese.
    @Test
    public void bandEdgesFallAsTheCodeSays() {
        Bmi bmi = calculator();
        // With height 100 cm, BMI = weight / (1.0 × 1.0) = weight, so each weight is the BMI under
        // test. 18.49/18.5, 24.9/24.91 and 29.9/29.91 sit on either side of each band edge.
        Object[][] cases = {
                {"100", "18.49", " - 18.49|Underweight|( குறைந்த எடை )", R.drawable.ic_underweight},
                {"100", "18.5", " - 18.5|Normal|( இயல்பான எடை )", R.drawable.ic_normalweight},
                {"100", "24.9", " - 24.9|Normal|( இயல்பான எடை )", R.drawable.ic_normalweight},
                {"100", "24.91", " - 24.91|Overweight|( அதிகமான எடை )", R.drawable.ic_overweight},
                {"100", "29.9", " - 29.9|Overweight|( அதிகமான எடை )", R.drawable.ic_overweight},
                {"100", "29.91", " - 29.91|Obese|( உடல் பருமன் )", R.drawable.ic_opacity},
                {"0.0", "70", " - Infinity|Obese|( உடல் பருமன் )", R.drawable.ic_opacity},
        };
        for (Object[] c : cases) {
            // Female is picked so every case passes the gender check and reaches the dialog.
            submit(bmi, "Ravi", "30", (String) c[0], (String) c[1], R.id.female);
            View result = StartApp.dialogWith(R.id.save).getWindow().getDecorView();
            assertEquals(c[2], texts(result, R.id.range, R.id.categories, R.id.tcategories));
            // The expected text doubles as the message, so a wrong icon names its case.
            assertEquals(c[2].toString(), c[3], image(result));
        }
    }

    // Job 2: a morning save stores the values, date and time, and opens the list with it on top.
    @Test
    public void saveStoresTheResultAndOpensTheList() {
        Bmi bmi = calculator();
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        // Milliseconds since midnight UTC, right now.
        long utcOfDay = Math.floorMod(Instant.now().toEpochMilli(), 86_400_000L);
        // Offset that makes local time exactly 10:00, folded into -12 h..+12 h. At 06:00 UTC it is
        // (10 − 6 + 12) mod 24 − 12 = +4 h. At 20:00 UTC it is (10 − 20 + 12) mod 24 − 12 = −10 h.
        long offset = Math.floorMod(10 * 3_600_000L - utcOfDay + 43_200_000L, 86_400_000L) - 43_200_000L;
        // A SimpleTimeZone without daylight-saving rules keeps this raw offset all the time, so
        // the clock stays at 10:00 for the minute the save takes.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "ten o'clock")); // now is 10:00 here
        // Read after the zone change, so the day, month and year are local ones, which may differ
        // from the UTC date.
        Calendar now = Calendar.getInstance();
        Bmi_listview list = save(bmi);
        assertEquals("விவரங்கள் பட்டியலில் சேர்க்கப்பட்டது", StartApp.toast());
        String date = String.format("%02d|%02d|%d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.YEAR));
        // Columns follow savedRows' select order. Day and month are stored zero-padded, the month
        // one-based, the hour as "10", and the minute column keeps the AM marker.
        assertEquals("Ravi|Male|30|70|175|22.86|Normal|( இயல்பான எடை )|" + date + "|10|00 AM", savedRows().get(0));
        View top = row(list, 0);
        // The row rebuilds the time as hour:minute from those two columns.
        assertEquals(" : Ravi| : 22.86| : 10:00 AM", texts(top, R.id.txtviewname1, R.id.txtview3, R.id.txtview6));
    }

    // Job 3: the empty message, newest first, a tap opens the record, share sends its text.
    @Test
    public void savedListShowsOpensAndSharesRecords() {
        // A fresh app, so nothing is saved yet.
        BmiHome home = home();
        home.findViewById(R.id.bmi_saved).performClick();
        Bmi_listview empty = next(home, Bmi_listview.class);
        assertTrue(empty.findViewById(R.id.message).isShown());
        assertFalse(empty.findViewById(R.id.list_view).isShown());

        Bmi bmi = calculator(home);
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        save(bmi);
        submit(bmi, "Mala", "25", "160", "50", R.id.female);
        // Saved second, so it must be the first row and the first one below.
        Bmi_listview list = save(bmi);
        assertFalse(list.findViewById(R.id.message).isShown());
        assertEquals(" : Mala", texts(row(list, 0), R.id.txtviewname1));
        assertEquals(" : Ravi", texts(row(list, 1), R.id.txtviewname1));

        ListView listView = list.findViewById(R.id.list_view);
        // Position 1 is the older record.
        listView.performItemClick(row(list, 1), 1, 1);
        Bmirangeview view = next(list, Bmirangeview.class);
        assertEquals("பெயர் : Ravi|வயது : 30| - 22.86| - 70 kg | - 175 cm |Normal( இயல்பான எடை )",
                texts(view.getWindow().getDecorView(), R.id.text_name, R.id.text_age, R.id.range, R.id.weight,
                        R.id.height, R.id.categories));
        // A copy of the record's intent without the tamilfont extra; the categories line then
        // holds only the English band.
        Intent noFont = new Intent(view.getIntent());
        noFont.removeExtra("tamilfont");
        View plain = Robolectric.buildActivity(Bmirangeview.class, noFont).setup().get().getWindow().getDecorView();
        assertEquals("Normal", texts(plain, R.id.categories));

        row(list, 0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Indices 8 to 12 are day, month, year, hour and minute, so the expected text uses the
        // stored values, not the test's own clock.
        String[] saved = savedRows().get(0).split("\\|");
        // BMI 50 / (1.6 × 1.6) = 19.53, which falls in Normal.
        assertEquals("உடல்நலம் ஆரோக்கியம் செயலியிலிருந்து பகிரப்பட்டது\n\nhttps://link.example/healthtips\n\n"
                + "பெயர் :Mala\nபாலினம் :Female\nவயது :25\nஎடை :50\nஉயரம் :160\nBMI அளவு :19.53\n"
                + "BMI வகை:Normal( இயல்பான எடை )\nதேதி :" + saved[8] + "/" + saved[9] + "/" + saved[10] + "\n"
                + "நேரம்:" + saved[11] + ":" + saved[12] + "\n\n"
                + "மேலும் ஆரோக்கிய குறிப்புகளுக்கு உடல்நலம் ஆரோக்கியம் செயலியைப் பதிவிறக்குங்கள்:\n\n"
                + "https://link.example/healthtips\n\nஉடல்நலம் ஆரோக்கியம் செயலி மூலம் பகிரப்பட்டது\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Job 4: delete asks first; "no" keeps the row, "yes" removes it and reopens the list.
    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        Bmi bmi = calculator();
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        save(bmi);
        submit(bmi, "Mala", "25", "160", "50", R.id.female);
        Bmi_listview list = save(bmi);

        // Deletes the newest row. The first try answers no, which must leave both rows in the
        // table.
        row(list, 0).findViewById(R.id.delete).performClick();
        Dialog ask = StartApp.dialogWith(R.id.yes);
        ask.findViewById(R.id.no).performClick();
        assertFalse(ask.isShowing());
        assertEquals(2, savedRows().size());

        row(list, 0).findViewById(R.id.delete).performClick();
        StartApp.dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        // Runs two seconds of posted work, so the delayed reopen of the list has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(list.isFinishing());
        assertEquals("விவரங்கள் பட்டியலில் இருந்து நீக்கப்பட்டது", StartApp.toast());
        // The record left is the one saved first.
        Bmi_listview reopened = next(list, Bmi_listview.class);
        assertEquals(" : Ravi", texts(row(reopened, 0), R.id.txtviewname1));
        assertEquals(1, ((ListView) reopened.findViewById(R.id.list_view)).getCount());
    }

    // Job 5: edit fills the form, checks and computes as Bmi, shows Bmirange, whose save lists it.
    @Test
    public void editRecomputesAndSavesToTheList() {
        // The edit form is filled from the newest saved record, gender radio included.
        BmiEditPage edit = editFirstRecord(calculator());
        assertEquals("Ravi|30|175|70", texts(edit.getWindow().getDecorView(), R.id.ename, R.id.eage, R.id.eheight,
                R.id.eweight));
        assertTrue(((RadioButton) edit.findViewById(R.id.male)).isChecked());
        // A malformed weight gets the same toast as in Bmi and starts no activity.
        submit(edit, "Ravi", "30", "175", ".", R.id.male);
        assertEquals("சரியான எடையை உள்ளிடவும்", StartApp.toast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // 90 / (1.75 × 1.75) = 29.39, above 24.9 and not above 29.9, so Overweight.
        submit(edit, "Ravi", "31", "175", "90", R.id.male);
        Bmirange range = next(edit, Bmirange.class);
        View shown = range.getWindow().getDecorView();
        assertEquals(" - 29.39| - 90 kg | - 175 cm |Overweight|( அதிகமான எடை )",
                texts(shown, R.id.range, R.id.weight, R.id.height, R.id.categories, R.id.tcategories));
        assertEquals(R.drawable.ic_overweight, image(shown));

        range.findViewById(R.id.save).performClick();
        assertEquals("இந்த விவரங்கள் பட்டியலில் சேர்க்கப்பட்டது", StartApp.toast());
        // Save closes the result screen; the list then shows the edited values as a new top row
        // and keeps the original record below.
        assertTrue(range.isFinishing());
        Bmi_listview list = next(range, Bmi_listview.class);
        assertEquals(" : 31| : 90| : 29.39", texts(row(list, 0), R.id.txtviewa, R.id.txtview1, R.id.txtview3));
        assertEquals(" : 70", texts(row(list, 1), R.id.txtview1));
    }

    // Job 6: the first share asks for storage; once granted, the card is written and shared.
    @Test
    public void shareWritesTheCardAndOpensTheChooser() {
        Bmi bmi = calculator();
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        Dialog result = StartApp.dialogWith(R.id.save);
        result.findViewById(R.id.share1).performClick();
        // The first share shows an explanation dialog, and only its OK sends the request, with
        // code 132.
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        assertEquals(132, shadowOf(bmi).getLastRequestedPermission().requestCode);
        // Granted directly in the app's permission state instead of through a reply; the next
        // share then writes the card at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        result.findViewById(R.id.share1).performClick();
        assertSharedCard(bmi);
    }

    // Job 6's rule: after the first request, Bmi's share opens settings when the system would not
    // ask again, else asks again; Bmirange asks again after a denial the system may still ask
    // about, sends a final denial or a cancelled request to settings, and shares once granted.
    @Test
    public void storagePermissionGoesToSettingsOrAsksAgain() {
        Bmi bmi = calculator();
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        View share = StartApp.dialogWith(R.id.save).findViewById(R.id.share1);
        share.performClick();
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        // Kept to check by identity that a later share makes a new request.
        Object request = shadowOf(bmi).getLastRequestedPermission();
        answer(bmi, DENIED, DENIED);
        // Rationale is still false after the denial, so this share shows the settings hint instead
        // of asking.
        share.performClick();
        Dialog hint = StartApp.dialogWith(R.id.permission_ok);
        assertTrue(texts(hint.getWindow().getDecorView(), R.id.content).contains("App Settings"));
        hint.findViewById(R.id.permission_ok).performClick();
        assertSettingsOpened(shadowOf(bmi).getNextStartedActivity());
        // With rationale true, the next share explains again and makes a new request.
        rationale(true);
        share.performClick();
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        assertNotSame(request, shadowOf(bmi).getLastRequestedPermission());
        answer(bmi, DENIED, DENIED);

        // Saves and opens the record for edit, then submits its prefilled values unchanged to
        // reach Bmirange.
        BmiEditPage edit = editFirstRecord(bmi);
        edit.findViewById(R.id.btn).performClick();
        Bmirange range = next(edit, Bmirange.class);
        range.findViewById(R.id.share1).performClick();
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        request = shadowOf(range).getLastRequestedPermission();
        answer(range, DENIED, DENIED);
        // After a denial while rationale is true, Bmirange requests again with no OK pressed
        // first.
        range.findViewById(R.id.share1).performClick();
        assertNotSame(request, shadowOf(range).getLastRequestedPermission());
        // Rationale false now, so the reply to that request counts as final and brings up the
        // settings dialog.
        rationale(false);
        answer(range, DENIED, DENIED);
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        assertSettingsOpened(shadowOf(range).getNextStartedActivity());
        range.findViewById(R.id.share1).performClick();
        answer(range); // cancelled: no names, no results
        StartApp.dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        assertSettingsOpened(shadowOf(range).getNextStartedActivity());
        // Once granted, the same share button writes and shares the card.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        range.findViewById(R.id.share1).performClick();
        assertSharedCard(range);
    }

    /**
     * Opens the BMI home screen through the home screen's card_view3.
     */
    private static BmiHome home() {
        MainActivity main = StartApp.start();
        main.findViewById(R.id.card_view3).performClick();
        return next(main, BmiHome.class);
    }

    private static Bmi calculator(BmiHome home) {
        home.findViewById(R.id.bmi_calculate).performClick();
        return next(home, Bmi.class);
    }

    private static Bmi calculator() {
        return calculator(home());
    }

    /** Saves a result from Bmi and opens the saved record with its row's edit icon. */
    private static BmiEditPage editFirstRecord(Bmi bmi) {
        submit(bmi, "Ravi", "30", "175", "70", R.id.male);
        Bmi_listview list = save(bmi);
        row(list, 0).findViewById(R.id.edit).performClick();
        return next(list, BmiEditPage.class);
    }

    /**
     * StartApp.next follows the activity just started; idling 100 ms then runs its posted work
     * before the caller checks views.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        T activity = StartApp.next(from, type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Fills the form, picks the gender (0: none) and presses the calculate button. */
    private static void submit(Activity form, String name, String age, String height, String weight, int gender) {
        ((EditText) form.findViewById(R.id.ename)).setText(name);
        ((EditText) form.findViewById(R.id.eage)).setText(age);
        ((EditText) form.findViewById(R.id.eheight)).setText(height);
        ((EditText) form.findViewById(R.id.eweight)).setText(weight);
        if (gender != 0) {
            // A real click, so the radio's own listeners run as they would for a user.
            form.findViewById(gender).performClick();
        }
        form.findViewById(R.id.btn).performClick();
        // Runs the click's posted work, such as showing the dialog or toast, before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the result dialog's save icon and follows the list it opens after its delay. */
    private static Bmi_listview save(Bmi bmi) {
        StartApp.dialogWith(R.id.save).findViewById(R.id.save).performClick();
        // 4500 ms of posted work covers the delay before the list is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        return next(bmi, Bmi_listview.class);
    }

    private static View row(Bmi_listview list, int position) {
        // getChildAt counts only laid-out rows, which is why the class asks for a tall screen.
        return ((ListView) list.findViewById(R.id.list_view)).getChildAt(position);
    }

    private static String texts(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts: ids a and b give "a|b", and one id gives its
            // text alone.
            joined.append(joined.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
        }
        return joined.toString();
    }

    private static int image(View result) {
        // Compares the resource id the shown drawable was created from, not its pixels.
        return shadowOf(((ImageView) result.findViewById(R.id.imgdata)).getDrawable()).getCreatedFromResId();
    }

    /** Answers the activity's last permission request as the system does; no results: cancelled. */
    private static void answer(Activity activity, int... results) {
        // The pending permission request shows up as the next started activity; the reply is
        // delivered as that activity's result.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // No results pairs with no names, the shape of a cancelled request. Otherwise names and
        // results pair by index, so two results are passed.
        String[] names = results.length == 0 ? new String[0] : STORAGE;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static void rationale(boolean show) {
        // Sets what the rationale query returns for the write permission from here on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, show);
    }

    /** The rows of bmivalue, newest first, their columns joined by "|". */
    private static List<String> savedRows() {
        List<String> rows = new ArrayList<>();
        // Opens the database the app writes by its name, "Bmi", so the check sees the stored rows
        // directly.
        try (Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("Bmi", 0, null).rawQuery(
                "select name, gender, Age, Weight, Height, Range, Categories, tamilfont, day, month, year, hour,"
                        + " minute from bmivalue order by _id desc", null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    // getString renders numeric columns as text, so ages and BMI values compare as
                    // strings.
                    row.append('|').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static void assertSettingsOpened(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The details settings screen is opened with a package: URI of the app's id.
        assertEquals("package:brinoria.tamil.healthtips", intent.getDataString());
    }

    private static void assertSharedCard(Activity activity) {
        File card = new File(Environment.getExternalStorageDirectory(), "Healthcare/share_image_age/Health care.jpg");
        // length() is 0 for a missing file, so this checks that the card exists and has content.
        assertTrue(card.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the very file written to external storage.
        assertEquals(Uri.fromFile(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
