/*
 * Collects a name, age, weight in kilograms, height in centimetres and a gender, validates them,
 * computes a body mass index and shows it in a full-screen result dialog with a weight band in
 * English and Tamil. From that dialog the user can share a JPEG snapshot of the card through a
 * send chooser, behind a storage-permission flow on API 23 and later, or save the result as a row
 * in a local SQLite table and then open the saved-results list. The submit handler in onCreate
 * fills the shared fields and calls showRangeDialog, whose listeners read those fields back later.
 * onResume and the dialog's dismiss listener switch the banner and in-dialog ad areas by network
 * state. A Facebook interstitial is loaded on create only for some values of a stored counter that
 * onBackPressed advances, and it is shown behind an exit confirmation.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.R;

/**
 * State is kept in package-private fields so that listeners created in onCreate and in
 * showRangeDialog, which run later, can share it; views found inside the dialog are null until
 * showRangeDialog has run once.
 */
public class Bmi extends AppCompatActivity {
    EditText nameField;
    EditText ageField;
    EditText weightField;
    EditText heightField;
    RadioGroup genderGroup;
    RadioButton maleButton;
    RadioButton femaleButton;
    Button submitButton;
    /**
     * Set only by the radio listener to "Male" or "Female". It stays "" until a button is checked
     * and is passed to the dialog as the gender label.
     */
    String gender = "";
    String category = "";
    String categoryTamil = "";
    /**
     * heightMeters is the typed centimetres divided by 100. Both inputs are rounded to two
     * decimals only after bmiValue is computed, so the BMI is computed from the unrounded values.
     */
    float bmiValue, weightKg, heightMeters;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The ".##" pattern with US symbols gives at most two fraction digits and always a '.'
     * separator whatever the device locale, so its output can go straight back into
     * Float.parseFloat. For example, 22.857 becomes "22.86" and 0.5 becomes ".5", which parseFloat
     * also accepts.
     */
    DecimalFormat decimalFormat = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Date and time parts, filled by the save listener just before a row is written.
     */
    int day = 0, month = 0, year = 0, hour12 = 0, minute = 0;
    SQLiteDatabase database;
    /**
     * Created once in onCreate with a full-screen theme and reused for every result; each
     * showRangeDialog call replaces its content view.
     */
    Dialog rangeDialog;
    ImageView shareImage, saveImage, categoryImage, clearImage;
    /**
     * Copies of showRangeDialog's arguments, kept so that the save listener, which runs later,
     * writes the values of the most recent call.
     */
    String rangeCategory = "", tamilFontName = "", age = "", rangeValue = "", name = "", genderLabel = "",
            monthText = "", dayText = "", hourText = "", timeText = "";
    RelativeLayout mainLayout, warnLayout;
    LinearLayout rangeAdsLayout, adsContainer;
    RelativeLayout rangeAdsView, adsLayoutView;
    /**
     * Holds the integer flags "first_time_permission_call" and "exit_add" through getInt2 and
     * putInt2.
     */
    PrefsHelper prefsHelper = new PrefsHelper();
    InterstitialAd exitAd;
    ImageView backImage;
    /**
     * Set back to 0 on each submit and to 1 when a save's delayed task finishes. While it is
     * nonzero and the dialog is showing, onResume hides the save icon and shows the warn layout.
     */
    int resultSaved = 0;
    //TextView
    TextView rangeText, weightText, heightText, categoryText, categoryTamilText;
    //Admob
    PublisherAdView adView;
    static PublisherAdRequest adRequest;

    /**
     * Fills the result dialog from the submit handler's values and wires its back, share and save
     * icons. weight and height arrive as raw strings, exactly as typed; rangeValue is the rounded
     * BMI as text.
     */
    void showRangeDialog(final String name, final String age,
                                 final String genderLabel, final String weight, final String height,
                                 final String rangeValue, final String rangeCategory, final String tamilFontName) {
        // Setting the content view inflates a fresh layout on every call. The views found below,
        // and the listeners attached to them, therefore belong to this call only, and the fields
        // that hold them are overwritten each time.
        rangeDialog.setContentView(R.layout.activity_bmirange);
        // The bmivalue table must already exist in the Bmi database. SQLiteDatabase.insert returns
        // -1 rather than throwing when the row cannot be written. One handle serves every result
        // and is closed in onDestroy.
        if (database == null) {
            database = openOrCreateDatabase("Bmi", MODE_PRIVATE, null);
        }

        // Initialization
        mainLayout = rangeDialog.findViewById(R.id.main);
        rangeAdsLayout = rangeDialog.findViewById(R.id.bmi_dia_ads_lay);
        rangeAdsView = rangeDialog.findViewById(R.id.bmi_dia_ads_layview);
        TextView nameText = rangeDialog.findViewById(R.id.text_name);
        TextView ageText = rangeDialog.findViewById(R.id.text_age);
        rangeText = rangeDialog.findViewById(R.id.range);
        weightText = rangeDialog.findViewById(R.id.weight);
        heightText = rangeDialog.findViewById(R.id.height);
        categoryText = rangeDialog.findViewById(R.id.categories);
        categoryTamilText = rangeDialog.findViewById(R.id.tcategories);
        backImage = rangeDialog.findViewById(R.id.back);
        shareImage = rangeDialog.findViewById(R.id.share1);
        saveImage = rangeDialog.findViewById(R.id.save);
        categoryImage = rangeDialog.findViewById(R.id.imgdata);
        warnLayout = rangeDialog.findViewById(R.id.warn);

        // Stored in fields because the save listener reads them through Bmi.this rather than from
        // the parameters.
        this.name = name;
        this.age = age;
        this.genderLabel = genderLabel;
        this.rangeValue = rangeValue;
        this.rangeCategory = rangeCategory;
        this.tamilFontName = tamilFontName;

        // The image is picked by substring match on the English category. If none of the four
        // matches, no resource is set and the layout's default image stays.
        if (this.rangeCategory.contains("Underweight")) {
            categoryImage.setImageResource(R.drawable.ic_underweight);
        } else if (this.rangeCategory.contains("Normal")) {
            categoryImage.setImageResource(R.drawable.ic_normalweight);
        } else if (this.rangeCategory.contains("Overweight")) {
            categoryImage.setImageResource(R.drawable.ic_overweight);
        } else if (this.rangeCategory.contains("Obese")) {
            categoryImage.setImageResource(R.drawable.ic_opacity);
        }

        // Set the value
        nameText.setText("பெயர் : " + this.name);
        ageText.setText("வயது : " + this.age);
        categoryText.setText("" + this.rangeCategory);
        categoryTamilText.setText("" + this.tamilFontName);
        rangeText.setText(" - " + this.rangeValue);
        weightText.setText(" - " + weight + " kg ");
        heightText.setText(" - " + height + " cm ");

        // The in-dialog ad area starts hidden and is shown and filled only when MainActivity
        // reports a connection.
        rangeAdsView.setVisibility(View.GONE);
        if (MainActivity.isNetworkConnected(Bmi.this)) {
            rangeAdsView.setVisibility(View.VISIBLE);
            MainActivity.showAdInLayout(Bmi.this, rangeAdsLayout);
        }
        if (resultSaved != 0) {
            saveImage.setVisibility(View.GONE);
        }

        // While the dialog is up, onResume keeps the screen's banner container hidden. Dismissing
        // the dialog brings the banner back, but only when the network is available.
        rangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AppUtils.isNetworkAvailable(Bmi.this)) {
                    adsLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });

        // back image click listener
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeDialog.dismiss();
            }
        });

        // Share image click listener
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, sharing goes through requestStoragePermission, which shares
                // at once if the permission is already granted. Older versions grant permissions
                // at install time, so the card is shared directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    shareCard();
                }
            }
        });

        // Save image click listener
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds zero-padded date and time strings. For example, 5 March at 9:07 PM gives
                // dayText "05", monthText "03", hourText "09" and timeText "07 PM".
                final Calendar now = Calendar.getInstance();
                year = now.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0 for January, so 1 is added.
                month = now.get(Calendar.MONTH) + 1;
                String monthString = String.valueOf(month);

                if (monthString.length() == 1) {
                    monthString = "0" + monthString;
                    monthText = monthString;
                } else {
                    monthText = monthString;
                }

                day = now.get(Calendar.DAY_OF_MONTH);
                String dayString = String.valueOf(day);
                if (dayString.length() == 1) {
                    dayString = "0" + dayString;
                    dayText = dayString;
                } else {
                    dayText = dayString;
                }

                // Calendar.HOUR is the 12-hour field from 0 to 11; its 0 is shown as 12, so noon
                // and midnight both become "12". The AM/PM suffix is kept in the minute text.
                hour12 = now.get(Calendar.HOUR);
                if (hour12 == 0) {
                    hour12 = 12;
                }
                String hour12text = String.valueOf(hour12);
                if (hour12text.length() == 1) {
                    hour12text = "0" + hour12text;
                    hourText = hour12text;
                } else {
                    hourText = hour12text;
                }
                minute = now.get(Calendar.MINUTE);
                String minuteString = String.valueOf(minute);

                String amPm = "";
                // Both branches pad the minute the same way and differ only in the suffix. For
                // example, 14:05 gives hour 2, so hourText is "02" and timeText is "05 PM".
                if (now.get(Calendar.AM_PM) == Calendar.AM) {
                    amPm = "AM";
                    if (minuteString.length() == 1) {
                        minuteString = "0" + minuteString;
                        timeText = minuteString + " " + amPm;
                    } else {
                        timeText = minuteString + " " + amPm;
                    }
                } else {
                    amPm = "PM";
                    if (minuteString.length() == 1) {
                        minuteString = "0" + minuteString;
                        timeText = minuteString + " " + amPm;
                    } else {
                        timeText = minuteString + " " + amPm;
                    }
                }

                System.out.println("==time " + dayText + "/" + monthText + "/" + year);
                System.out.println("==time " + hourText + ":" + timeText);

                // The keys must match the bmivalue column names. year goes in as an int while the
                // other date parts are padded strings. Weight and Height are the raw typed
                // strings, not the rounded floats.
                ContentValues insertValues = new ContentValues();
                insertValues.put("name", Bmi.this.name);
                insertValues.put("gender", Bmi.this.genderLabel);
                insertValues.put("Age", Bmi.this.age);
                insertValues.put("Weight", weight);
                insertValues.put("Height", height);
                insertValues.put("Range", Bmi.this.rangeValue);
                insertValues.put("Categories", Bmi.this.rangeCategory);
                insertValues.put("day", Bmi.this.dayText);
                insertValues.put("month", Bmi.this.monthText);
                insertValues.put("year", Bmi.this.year);
                insertValues.put("hour", Bmi.this.hourText);
                insertValues.put("minute", Bmi.this.timeText);
                insertValues.put("tamilfont", Bmi.this.tamilFontName);
                database.insert("bmivalue", null, insertValues);
                // The delayed task dismisses AppUtils.progressDialog, so this dialog must be the
                // one createProgressDialog leaves in that field.
                AppUtils.createProgressDialog(Bmi.this, "சேமிக்கிறது...", false).show();
                // After 4500 ms on this thread's looper, the task marks the result saved, opens
                // Bmi_listview and shows a toast. The result dialog stays open underneath, so
                // returning here runs onResume with resultSaved 1, which hides the save icon.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultSaved = 1;
                        startActivity(new Intent(Bmi.this, Bmi_listview.class));
                        AppUtils.showToast(Bmi.this, "விவரங்கள் பட்டியலில் சேர்க்கப்பட்டது");
                        AppUtils.progressDialog.dismiss();
                    }
                }, 4500);


            }
        });
        rangeDialog.show();
    }

    /**
     * Builds a Publisher banner at SMART_BANNER size, puts it into adsContainer in place of
     * whatever was there, and requests an ad; the listener only logs. onCreate calls it after
     * adsContainer is found, and that order is required.
     */
    private void loadAdBanner() {
        AdSize adSize = new AdSize(320, 50);
        // Instantiate a PublisherAdView object.
        adView = new PublisherAdView(this);
        adView.setAdSizes(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        try {
            // Any exception from clearing the container is swallowed, and the new banner is still
            // added.
            adsContainer.removeAllViews();
        } catch (Exception e) {
        }
        adsContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("------------ad faild : " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                System.out.println("------------ad ok");
                super.onAdLoaded();
            }
        });

        // Create an ad request.
        adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Snapshots the dialog's mainLayout, which showRangeDialog must have assigned, and scales it
     * to a fixed 500 by 600 pixels whatever its aspect ratio. It writes the result as a JPEG at
     * quality 90 and sends its file URI through a chooser.
     */
    private void shareCard() {
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(mainLayout.getDrawingCache(), 500, 600, false);
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdcard + "/Healthcare/share_image_age");
        folder.mkdirs();
        // The same fixed path under the external storage root is used every time, so each share
        // replaces the previous image.
        File file = new File(folder + "", "" + "Health care.jpg");
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream outStream = new FileOutputStream(file + "");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.flush();
            outStream.close();

            // The chooser opens only if the file exists after writing. Any exception is printed
            // and told to the user.
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, "உடல்நலம் ஆரோக்கியம்-BMI கால்குலேட்டர் ");
                // The message text joins three string resources with blank lines between them.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2) + "\n\n");

                startActivity(Intent.createChooser(share, "Share Card Using"));
            }
        } catch (Exception e) {

            e.printStackTrace();
            AppUtils.showToast(Bmi.this, "படத்தை பகிர முடியவில்லை");
        }

    }

    /**
     * Weight in kilograms over the square of height in metres. For example, 70 / (1.75 × 1.75) =
     * 70 / 3.0625 ≈ 22.857. Float division by a zero height does not throw; a positive weight
     * gives Infinity.
     */
    public float calculateBmi(float weight, float height) {
        return weight / (height * height);
    }

    /**
     * Shown only by onBackPressed, and only when exitAd has loaded. Yes closes this prompt and
     * shows the interstitial, whose dismissal callback finishes the activity; No only closes the
     * prompt.
     */
    public void showExitDialog() {
        final Dialog rate = new Dialog(Bmi.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        rate.setContentView(R.layout.rate);
        TextView text = rate.findViewById(R.id.textView1);
        text.setText("இந்த பகுதியிலிருந்து வெளியேற வேண்டுமா?");
        Button yesBut = rate.findViewById(R.id.button2);
        Button noBut = rate.findViewById(R.id.button1);
        yesBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate.dismiss();
                exitAd.show();
            }
        });
        noBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate.dismiss();
            }
        });
        rate.show();


    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, shares at once. Otherwise it shows a
     * non-cancelable explanation dialog whose OK button either asks the system, opens the app's
     * settings page, or shares if the permission has been granted in the meantime.
     */
    public void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(Bmi.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            final Dialog dialog = new Dialog(Bmi.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.permission_dialog_layout);
            TextView txt_allow = dialog.findViewById(R.id.permission_ok);
            TextView txt_content = dialog.findViewById(R.id.content);
            dialog.setCancelable(false);
            String settingsHint = "இந்த தகவல்களை புகைப்படமாக பகிர App Settings பகுதியில் உள்ள Storage Permissions-யை Allow செய்ய வேண்டும்.";
            int first_time = prefsHelper.getInt2(Bmi.this, "first_time_permission_call");

            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user has blocked further prompts. The stored flag tells the two apart:
            // only when the flag is 1 does false mean the system prompt will not appear, so the
            // text points to App Settings instead.
            if (first_time == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                txt_content.setText("" + settingsHint);
            }
            txt_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Read again at click time, since the flag decides between a first request and
                    // the later paths.
                    int first_time = prefsHelper.getInt2(Bmi.this, "first_time_permission_call");
                    if (first_time == 0) {
                        ActivityCompat.requestPermissions(Bmi.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                132);
                        // The flag is set to 1 right after the first request, whatever the user
                        // answers, so every later tap takes the else path.
                        prefsHelper.putInt2(Bmi.this, "first_time_permission_call", 1);
                    } else {

                        if (ContextCompat.checkSelfPermission(Bmi.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(Bmi.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Intent intent = new Intent();
                                // Opens this package's details page in system settings, which is
                                // the only place the permission can still be granted once prompts
                                // are blocked.
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions(Bmi.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        132);
                            }
                        } else {
                            shareCard();
                        }
                    }
                }
            });
            dialog.show();
        } else {
            shareCard();
        }
    }

    @Override
    public void onBackPressed() {
        // When the interstitial is ready, back asks for confirmation instead of finishing, and the
        // activity finishes only after the ad is dismissed. Otherwise it finishes at once.
        if (exitAd.isAdLoaded()) {
            showExitDialog();
            prefsHelper.putInt2(Bmi.this, "exit_add", 3);
        } else {
            finish();
        }
        System.out.println("------xxx exit_add :" + prefsHelper.getInt2(Bmi.this, "exit_add"));
        // The exit_add counter moves 0 or 3 to 1, and otherwise adds 1. Because onCreate loads the
        // ad only at 0 or 3, and a shown exit sets 3 just before this step, successive visits run
        // 0 (load), 1, 2, 3 (load), 1, 2, 3 (load). So after the first visit, the ad is requested
        // every third visit.
        if (prefsHelper.getInt2(Bmi.this, "exit_add") == 0 || prefsHelper.getInt2(Bmi.this, "exit_add") == 3) {
            prefsHelper.putInt2(Bmi.this, "exit_add", 1);
        } else {
            prefsHelper.putInt2(Bmi.this, "exit_add", prefsHelper.getInt2(Bmi.this, "exit_add") + 1);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_bmi);

        // API 30 and later hide the status bar through the insets controller; older versions use
        // the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();

            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        exitAd = new InterstitialAd(Bmi.this, getString(R.string.ins_category_exit));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                System.out.println("Ad ad display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                System.out.println("Ad ad dismis");
                // Finishing here completes the exit that the confirmation started.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("Ad ad error");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                System.out.println("Ad ad Load");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Only counter values 0 and 3 trigger a load; onBackPressed's trace shows how the counter
        // cycles.
        if (prefsHelper.getInt2(Bmi.this, "exit_add") == 0 || prefsHelper.getInt2(Bmi.this, "exit_add") == 3) {
            exitAd.loadAd(exitAd.buildLoadAdConfig().withAdListener(adListener).build());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        // The toolbar arrow goes through the same ad and confirmation logic as the system back
        // button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rangeDialog = new Dialog(Bmi.this,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // "MyPref" receives gender_check and the raw form values. The clear icon's editor.clear()
        // removes every key in this file, not only the ones this screen writes.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adsContainer = findViewById(R.id.ads_lay);
        adsLayoutView = findViewById(R.id.ads_layview);
        // Must follow the assignment of adsContainer, which loadAdBanner fills.
        loadAdBanner();
        // Initialization
        ageField = findViewById(R.id.eage);
        nameField = findViewById(R.id.ename);
        weightField = findViewById(R.id.eweight);
        heightField = findViewById(R.id.eheight);
        nameField.requestFocus();
        maleButton = findViewById(R.id.male);
        femaleButton = findViewById(R.id.female);
        genderGroup = findViewById(R.id.rgroup);
        submitButton = findViewById(R.id.btn);
        clearImage = findViewById(R.id.iv);

        // radio button click listener
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // gender_check records 1 for male and 2 for female, and commit writes
                // synchronously. clearCheck reports -1, which matches neither branch, so gender
                // keeps its last text; submit checks the group itself.
                if (checkedId == R.id.male) {

                    gender = "Male";
                    prefsEditor.putInt("gender_check", 1);
                    prefsEditor.commit();

                } else if (checkedId == R.id.female) {
                    gender = "Female";
                    prefsEditor.putInt("gender_check", 2);
                    prefsEditor.commit();

                }

            }
        });
        submitButton = findViewById(R.id.btn);

        // button click listener
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset so the new result dialog offers the save icon again.
                resultSaved = 0;
                String name = nameField.getText().toString() + "";
                String age = ageField.getText().toString() + "";
                String weight = weightField.getText().toString() + "";
                String height = heightField.getText().toString() + "";

                // Preference
                prefsEditor.putString("name", name + "");
                prefsEditor.commit();
                prefsEditor.putString("age", age + "");
                prefsEditor.commit();
                prefsEditor.putString("weight", weight + "");
                prefsEditor.commit();
                prefsEditor.putString("height", height + "");
                prefsEditor.commit();
                prefsEditor.putString("gender", gender + "");
                prefsEditor.commit();

                // Checks run in the order name, age, height, weight, gender, and only the first
                // failure shows a toast and takes focus. "0" is rejected only as that exact
                // string, so "00" or "0.0" pass. A lone "." is rejected because Float.parseFloat
                // would throw on it.
                if (name.isEmpty() || name.equals("0")) {
                    nameField.requestFocus();
                    AppUtils.showToast(Bmi.this, "உங்கள் பெயரை உள்ளிடவும்");
                } else if (name.contains("'")) {
                    nameField.requestFocus();
                    AppUtils.showToast(Bmi.this, "சரியான பெயரை உள்ளிடவும்");
                } else if (age.isEmpty() || age.equals("0")) {
                    ageField.requestFocus();
                    AppUtils.showToast(Bmi.this, "உங்கள் வயதை உள்ளிடவும்");
                } else if (age.contains(".")) {
                    ageField.requestFocus();
                    AppUtils.showToast(Bmi.this, "சரியான வயதை உள்ளிடவும்");
                } else if (height.isEmpty() || height.equals("0")) {
                    heightField.requestFocus();
                    AppUtils.showToast(Bmi.this, "உங்கள் உயரத்தை உள்ளிடவும்");
                } else if (height.equals(".")) {
                    heightField.requestFocus();
                    AppUtils.showToast(Bmi.this, "சரியான உயரத்தை உள்ளிடவும்");
                } else if (weight.isEmpty() || weight.equals("0")) {
                    weightField.requestFocus();
                    AppUtils.showToast(Bmi.this, "உங்கள் எடையை உள்ளிடவும்");
                } else if (weight.equals(".")) {
                    weightField.requestFocus();
                    AppUtils.showToast(Bmi.this, "சரியான எடையை உள்ளிடவும்");
                } else if (genderGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    AppUtils.showToast(Bmi.this, "உங்கள் பாலினத்தை தேர்வு செய்யவும்");
                } else {

                    if (!height.equals("") || !weight.equals("")) {
                        // The text has passed validation here, so it is a number such as "70" or
                        // "175.5".
                        weightKg = Float.parseFloat("" + weight);
                        heightMeters = Float.parseFloat("" + height) / 100;
                        // Worked case: weight "70" and height "175" give 70 / 1.75² ≈ 22.857. That
                        // formats to "22.86", which is below 24.9, so the result is Normal.
                        bmiValue = calculateBmi(weightKg, heightMeters);
                        // The rounded weight and height are kept in fields only; the dialog
                        // receives the raw input strings.
                        weightKg = Float.parseFloat(decimalFormat.format(weightKg));
                        heightMeters = Float.parseFloat(decimalFormat.format(heightMeters));
                        // DecimalFormat writes an infinite BMI (zero height) as "∞", which parseFloat
                        // reads only as "Infinity".
                        bmiValue = Float.parseFloat(decimalFormat.format(bmiValue).replace("∞", "Infinity"));
                    }

                    // The bands are checked on the rounded BMI, in ascending order with strict
                    // upper bounds: below 18.5, below 24.9, below 29.9, then everything else. The
                    // float 24.9 is a little under the double 24.9, so 24.9 itself is Normal and
                    // 29.9 Overweight, as the legend's "18.5 - 24.9" and "25 - 29.9" read. The
                    // English category strings must keep matching the contains() checks in
                    // showRangeDialog, which pick the image.
                    if (bmiValue < 18.5) {
                        category = "Underweight";
                        categoryTamil = "( குறைந்த எடை )";
                    } else if (bmiValue < 24.9) {
                        category = "Normal";
                        categoryTamil = "( இயல்பான எடை )";
                    } else if (bmiValue < 29.9) {
                        category = "Overweight";
                        categoryTamil = "( அதிகமான எடை )";
                    } else {
                        // This branch also takes an infinite BMI from a zero height, because
                        // Infinity fails every comparison above.
                        category = "Obese";
                        categoryTamil = "( உடல் பருமன் )";
                    }

                    // Dialog for result
                    showRangeDialog("" + name, "" + age, "" + gender, "" + weight, "" + height, "" + bmiValue, "" + category, "" + categoryTamil);
                }
            }
        });

        // cancel image click listener
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the form, the gender check and all of MyPref, then returns focus to the
                // name field. The computed BMI fields keep their last values.
                nameField.getText().clear();
                ageField.getText().clear();
                weightField.getText().clear();
                heightField.getText().clear();
                genderGroup.clearCheck();
                prefsEditor.clear();
                prefsEditor.commit();
                nameField.requestFocus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects, and closes the database only if a dialog opened it.
        adView.destroy();
        exitAd.destroy();
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen's banner container starts hidden and is shown only when no result dialog is
        // up and the network is available.
        adsLayoutView.setVisibility(View.GONE);
        // rangeAdsView, saveImage and warnLayout are assigned only in showRangeDialog. They are
        // used here only while the dialog is showing, which is always after that call.
        if (rangeDialog.isShowing()) {
            rangeAdsView.setVisibility(View.GONE);
            // After returning from a save, the saved result loses its save icon and the warn
            // layout is shown.
            if (resultSaved != 0) {
                saveImage.setVisibility(View.GONE);
                warnLayout.setVisibility(View.VISIBLE);
            }

            if (MainActivity.isNetworkConnected(Bmi.this)) {
                rangeAdsView.setVisibility(View.VISIBLE);
                MainActivity.showAdInLayout(Bmi.this, rangeAdsLayout);
            }
        } else {
            if (AppUtils.isNetworkAvailable(Bmi.this)) {
                adsLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }
}
