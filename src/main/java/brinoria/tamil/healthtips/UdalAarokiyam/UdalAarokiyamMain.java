/*
 * Shows a list of distinct titles from the diseasecontent table, each labelled with how many
 * non-null sample values it has, and opens UdalAarokiyamSub for a tapped title. Every fifth row,
 * starting at the third, also carries a cross-app item. Its label, logo and store link come from
 * bindCrossAppItem, using a slot number kept in preferences under "remoteConfig" and the packages
 * isAppInstalled finds on the device. That slot number is written by fetchRemoteConfig, which
 * onCreate calls only when shouldClearCache reports that the date stored under "clr_chace" has
 * been reached. The titles list is shared: loadDiseaseTitles fills it, DiseaseAdapter draws it and
 * onItemClick maps a tapped position back to a title.
 */
package brinoria.tamil.healthtips.UdalAarokiyam;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * Handles its own list taps as the OnItemClickListener, so onItemClick receives positions from
 * diseaseListView.
 */
public class UdalAarokiyamMain extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView diseaseListView;
    DiseaseAdapter adapter;
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    PrefsHelper settingsHelper;
    /**
     * Backing list shared by DiseaseAdapter, loadDiseaseTitles and onItemClick, so a list position
     * is also an index into this list.
     */
    ArrayList<String> titles;
    /**
     * Holds only the cursor of the row being drawn; getView opens it and closes it before
     * returning.
     */
    Cursor countCursor;
    TextView headerText;
    /**
     * Set by setupAdBanner; the banner is destroyed with the activity.
     */
    PublisherAdView adBannerView;
    /**
     * Built once in setupAdBanner and passed to the banner's loadAd.
     */
    PublisherAdRequest adRequest;
    int unusedIds[] = {};
    /**
     * Reused as scratch values: loadDiseaseTitles overwrites selectedTitle for each row, and
     * onItemClick sets both from the first matching row before starting the next screen.
     */
    String selectedTitle = "", selectedId = "";
    /**
     * Assigned only inside fetchRemoteConfig, so it stays null until that method runs.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Container that setupAdBanner empties and then fills with the banner.
     */
    LinearLayout adsLayout;
    /**
     * Wrapper whose visibility onResume sets from the network state.
     */
    RelativeLayout adsLayoutView;

    /**
     * Reached from the toolbar's navigation icon as well as from the system back action; it does
     * nothing beyond the default.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseases);
        // From API 30 the status bar is hidden through WindowInsetsController; older versions use
        // the fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            // getInsetsController can return null before the window has a decor view, so the hide
            // is skipped in that case.
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        // Both ad containers must be looked up before setupAdBanner, which adds the banner to
        // adsLayout, and before onResume, which toggles adsLayoutView.
        adsLayout = findViewById(R.id.ads_lay);
        adsLayoutView = findViewById(R.id.ads_layview);
        setupAdBanner();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerText = findViewById(R.id.txt);
        getSharedPreferences("MyPref", MODE_PRIVATE);
        // This handle is closed in onDestroy; the queries in this class go through dbHelper
        // instead.
        database = openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
        dbHelper = new DatabaseHelper(this);
        settingsHelper = new PrefsHelper();
        titles = new ArrayList<>();
        diseaseListView = findViewById(R.id.diseaseslist);
        // The adapter is created and attached before loadDiseaseTitles runs, because that method
        // calls adapter.notifyDataSetChanged.
        adapter = new DiseaseAdapter(this, R.layout.activity_diseases, titles, unusedIds);
        diseaseListView.setAdapter(adapter);
        diseaseListView.setOnItemClickListener(this);

        loadDiseaseTitles();

        // The fetch runs only when shouldClearCache returns true. A new "clr_chace" value is
        // stored first, with AppUtils and a count of 7, under the same key that shouldClearCache
        // reads next time.
        if (shouldClearCache(UdalAarokiyamMain.this)) {
            AppUtils.saveDateAfterDays(UdalAarokiyamMain.this, "clr_chace", 7);
            fetchRemoteConfig();
        }

    }


    /**
     * Builds one banner per activity instance and starts its request straight away; the banner's
     * visibility is handled separately by onResume.
     */
    private void setupAdBanner() {
        AdSize adSize = new AdSize(320, 50);
        adBannerView = new PublisherAdView(UdalAarokiyamMain.this);
        // SMART_BANNER lets the ad library size the banner to the screen width.
        adBannerView.setAdSizes(AdSize.SMART_BANNER);
        adBannerView.setAdUnitId("/21634001759/OTA001");
        try {
            // Clears the container so it holds only this banner.
            adsLayout.removeAllViews();
        } catch (Exception e) {
        }
        adsLayout.addView(adBannerView);
        // The listener only logs the outcome; a failed load leaves the empty banner in place.
        adBannerView.setAdListener(new AdListener() {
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
        adRequest = new PublisherAdRequest.Builder().build();
        adBannerView.loadAd(adRequest);
    }


    /**
     * Used by bindCrossAppItem for each package check, so one binding can query the package
     * manager up to eight times.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, which is
            // how a missing package is turned into false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }



    /**
     * Fills a cross-app item with a label, a logo and a store link, kept as the tag of the inner
     * R.id.r layout. position here is the slot number read from "remoteConfig", not a list
     * position. Slots 0, 1, 2, 4, 5, 6 and 7 first offer the package in their outer check if it is
     * missing. Otherwise they offer the first missing package in that slot's own list. Slot 3 goes
     * straight to its list. Slots 0 to 6 end at the developer page when every listed package is
     * installed. Slot 7 with every listed package installed, and any value outside 0 to 7, keep the
     * developer page's label and link set first, with the logo left as inflated.
     */
    public void bindCrossAppItem(final Context context, View crossAppItem, int position) {

        // These ids come from the remote_config layout that getView inflates, not from the row
        // layout.
        TextView txtView = crossAppItem.findViewById(R.id.diseases);
        CircleImageView logo = crossAppItem.findViewById(R.id.cunt);
        final RelativeLayout linearLayout = crossAppItem.findViewById(R.id.r);
        // Defaults that stay in place when the slot number matches no branch, or when a branch
        // sets nothing.
        txtView.setText("நிதர்சன செயலிகள்");
        linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");

        // Slots 0 and 1 share one branch. If the cross_app_seven_minits package is present, they
        // check in order the cross_app_tamil_calendar, dictionary, vivasayam, solli_adi, samaiyal,
        // jobs and tamilcrosswordpuzzle packages.
        if (position == 1 || position == 0) {
            if (isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                    txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_tamil_calendar);

                } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                    txtView.setText(" தமிழ் அகராதி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_dictionary);

                } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                    txtView.setText("நிதர்சன விவசாயம்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_vivasayam);

                } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                    txtView.setText("நிதர்சன சொல்லி அடி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_solli_adi);

                } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                    txtView.setText("நிதர்சன சமையல்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_samaiyal);

                } else if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                    txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_jobs);

                } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                    txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                } else {
                    txtView.setText("நிதர்சன செயலிகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                    logo.setImageResource(R.drawable.nithralogo);

                }
            } else {
                txtView.setText(" 7 Minutes - உடற்பயிற்சி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_seven_minits);
            }
        } else if (position == 2) {
            if (isAppInstalled(context, "brinoria.tamilcalender")) {
                if (isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                    if (!isAppInstalled(context, "com.bharathdictionary")) {
                        txtView.setText(" தமிழ் அகராதி");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_dictionary);

                    } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                        txtView.setText("நிதர்சன விவசாயம");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_vivasayam);

                    } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                        txtView.setText("நிதர்சன சொல்லி அடி");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_solli_adi);

                    } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                        txtView.setText("நிதர்சன சமையல்");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_samaiyal);

                    } else if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                        txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_jobs);

                    } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                        txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setImageResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                    } else {
                        txtView.setText("நிதர்சன செயலிகள்");
                        linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                        logo.setImageResource(R.drawable.nithralogo);

                    }
                } else {
                    txtView.setText("7 Minutes - உடற்பயிற்சி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_seven_minits);

                }
            } else {
                txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_tamil_calendar);

            }

        } else if (position == 3) {
            if (!isAppInstalled(context, "com.bharathdictionary")) {
                txtView.setText(" தமிழ் அகராதி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_dictionary);

            } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                txtView.setText("நிதர்சன விவசாயம");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_vivasayam);

            } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_tamil_calendar);

            } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                txtView.setText("7 Minutes - உடற்பயிற்சி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_seven_minits);

            } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                txtView.setText("நிதர்சன சொல்லி அடி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_solli_adi);

            } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                txtView.setText("நிதர்சன சமையல்");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_samaiyal);

            } else if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_jobs);

            } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setImageResource(R.drawable.cross_app_tamilcrosswordpuzzle);

            } else {
                txtView.setText("நிதர்சன செயலிகள்");
                linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                logo.setImageResource(R.drawable.nithralogo);

            }

        } else if (position == 4) {
            if (isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {
                if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                    txtView.setText("நிதர்சன சொல்லி அடி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_solli_adi);

                } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                    txtView.setText(" தமிழ் அகராதி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_dictionary);

                } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                    txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamil_calendar);

                } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                    txtView.setText("7 Minutes - உடற்பயிற்சி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_seven_minits);

                } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                    txtView.setText("நிதர்சன சமையல்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_samaiyal);

                } else if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                    txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_jobs);

                } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                    txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                } else {
                    txtView.setText("நிதர்சன செயலிகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                    logo.setBackgroundResource(R.drawable.nithralogo);

                }
            } else {

                txtView.setText("நிதர்சன விவசாயம");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setBackgroundResource(R.drawable.cross_app_vivasayam);

            }

        } else if (position == 5) {
            if (isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                    txtView.setText("நிதர்சன சமையல்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_samaiyal);

                } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                    txtView.setText("நிதர்சன விவசாயம");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_vivasayam);

                } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                    txtView.setText(" தமிழ் அகராதி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_dictionary);

                } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                    txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamil_calendar);

                } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                    txtView.setText("7 Minutes - உடற்பயிற்சி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_seven_minits);

                } else if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                    txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_jobs);

                } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                    txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                } else {
                    txtView.setText("நிதர்சன செயலிகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                    logo.setBackgroundResource(R.drawable.nithralogo);

                }
            } else {
                txtView.setText("நிதர்சன சொல்லி அடி");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setBackgroundResource(R.drawable.cross_app_solli_adi);

            }

        } else if (position == 6) {
            if (isAppInstalled(context, "brinoria.samayalkurippu")) {
                if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                    txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_jobs);

                } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                    txtView.setText("நிதர்சன சொல்லி அடி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_solli_adi);

                } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                    txtView.setText("நிதர்சன விவசாயம");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_vivasayam);

                } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                    txtView.setText(" தமிழ் அகராதி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_dictionary);

                } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                    txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamil_calendar);

                } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                    txtView.setText("7 Minutes - உடற்பயிற்சி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_seven_minits);

                } else if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                    txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                } else {
                    txtView.setText("நிதர்சன செயலிகள்");
                    linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                    logo.setBackgroundResource(R.drawable.nithralogo);

                }
            } else {
                txtView.setText("நிதர்சன சமையல்");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setBackgroundResource(R.drawable.cross_app_samaiyal);

            }

        } else if (position == 7) {
            if (isAppInstalled(context, "brinoria.jobs.career.placement")) {
                if (!isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                    txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                    txtView.setText("நிதர்சன சமையல்");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_samaiyal);

                } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                    txtView.setText("நிதர்சன சொல்லி அடி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_solli_adi);

                } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                    txtView.setText("நிதர்சன விவசாயம");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_vivasayam);

                } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                    txtView.setText(" தமிழ் அகராதி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_dictionary);

                } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                    txtView.setText("7 Minutes - உடற்பயிற்சி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setImageResource(R.drawable.cross_app_seven_minits);

                } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                    txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                    linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                    logo.setBackgroundResource(R.drawable.cross_app_tamil_calendar);

                } else if (position == 8) {
                    // position is always 7 here, so this branch never runs
                    if (isAppInstalled(context, "brinoria.tamilcrosswordpuzzle")) {
                        if (!isAppInstalled(context, "brinoria.jobs.career.placement")) {
                            txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_jobs);

                        } else if (!isAppInstalled(context, "brinoria.samayalkurippu")) {
                            txtView.setText("நிதர்சன சமையல்");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.samayalkurippu&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_samaiyal);

                        } else if (!isAppInstalled(context, "brinoria.tamil.word.game.solliadi")) {
                            txtView.setText("நிதர்சன சொல்லி அடி");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.word.game.solliadi&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_solli_adi);

                        } else if (!isAppInstalled(context, "brinoria.tamil.vivasayam.agriculture.market")) {

                            txtView.setText("நிதர்சன விவசாயம");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamil.vivasayam.agriculture.market&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_vivasayam);

                        } else if (!isAppInstalled(context, "com.bharathdictionary")) {
                            txtView.setText(" தமிழ் அகராதி");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=com.bharathdictionary&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_dictionary);

                        } else if (!isAppInstalled(context, "brinoria.tamilcalender")) {
                            txtView.setText("நிதர்சன தமிழ் நாட்காட்டி");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setBackgroundResource(R.drawable.cross_app_tamil_calendar);

                        } else if (!isAppInstalled(context, "brinoria.seven.minutes.workout.exercise.health.fit")) {
                            txtView.setText("7 Minutes - உடற்பயிற்சி");
                            linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.seven.minutes.workout.exercise.health.fit&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                            logo.setImageResource(R.drawable.cross_app_seven_minits);

                        } else {
                            txtView.setText("நிதர்சன செயலிகள்");
                            linearLayout.setTag("https://play.google.com/store/apps/developer?id=Brinoria");
                            logo.setBackgroundResource(R.drawable.nithralogo);

                        }
                    } else {
                        txtView.setText("தமிழ் குறுக்கெழுத்துப்போட்டி");
                        linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.tamilcrosswordpuzzle&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                        logo.setBackgroundResource(R.drawable.cross_app_tamilcrosswordpuzzle);

                    }
                }
            } else {
                txtView.setText("நிதர்சன வேலைவாய்ப்புகள்");
                linearLayout.setTag("https://play.google.com/store/apps/details?id=brinoria.jobs.career.placement&referrer=utm_source%3DHEALTH_TIPS_CROSS");
                logo.setBackgroundResource(R.drawable.cross_app_jobs);

            }

        }

        // Two listeners open the same link. This one takes taps on the item outside the inner
        // layout, and the inner layout consumes taps on itself. Both read the link from that
        // layout's tag, which the branches above have set.
        crossAppItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a centred toast is shown and nothing is opened; otherwise the
                // tagged store URL is sent as ACTION_VIEW to whichever app handles it.
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linearLayout.getTag().toString()));
                    context.startActivity(intent);
                } else {

                    AppUtils.showCenterToast(context, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // view here is the same layout whose tag was set above, so the URL matches the
                    // one the outer listener uses.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                    context.startActivity(intent);
                } else {
                    AppUtils.showCenterToast(context, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

    }


    /*******
     * Getting the titles from database
     *****/

    public void loadDiseaseTitles() {
        // DISTINCT gives one entry per title even when several rows share it, so a list position
        // identifies a title, not a single row.
        Cursor titleCursor = dbHelper.query("select DISTINCT title from diseasecontent");
        // Clearing first keeps a repeated call from appending the same titles twice.
        titles.clear();
        if (titleCursor.moveToFirst()) {
            do {
                selectedTitle = titleCursor.getString(titleCursor.getColumnIndex("title"));

                // Appending an empty string turns a null title into the text "null" instead of
                // adding a null entry.
                titles.add(selectedTitle + "");

            } while (titleCursor.moveToNext());
            // The adapter is told about the change only when at least one row was read.
            adapter.notifyDataSetChanged();
        }
        titleCursor.close();
    }


    /*******
     * Response on clicking particular disease
     *****/
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, final int position,
                            long id) {
        // The adapter is backed by titles, so this is the same string as titles.get(position).
        String clickedItem = (String) parentView.getItemAtPosition(position); // get clicked item

        // Single quotes are doubled to escape them inside the SQL literal, so a title such as It's
        // becomes 'It''s'. Without this, an apostrophe would end the literal early.
        Cursor cursor = dbHelper.query("select * from diseasecontent where title='" + titles.get(position).replace("'", "''") + "'");
        // When no row matches, nothing is started, but the cursor is still closed below.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            selectedTitle = cursor.getString(cursor.getColumnIndex("title"));
            // Only the first matching row is used, so its id and title go to the next screen under
            // the keys "a" and "string". The clicked text goes under "title".
            selectedId = cursor.getString(cursor.getColumnIndex("id"));
            Intent i = new Intent(UdalAarokiyamMain.this, UdalAarokiyamSub.class);
            i.putExtra("a", selectedId + "");
            i.putExtra("string", selectedTitle + "");
            i.putExtra("title", clickedItem + "");
            startActivity(i);

        }
        cursor.close();

    }


    /*******
     * Section for loading titles into list* view*
     *****/
    public class DiseaseAdapter extends ArrayAdapter {
        /**
         * Copies of the constructor arguments; items is the same list object as the activity's
         * titles.
         */
        Context context;
        ArrayList<String> items;
        /**
         * Overwritten on every getView call, so they refer only to the row built most recently.
         */
        TextView txtdText, diseaseText, serialText;

        public DiseaseAdapter(Context context, int textViewResourceId, ArrayList<String> items, int[] checks) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
        }

        /**
         * convertView is not reused, so each call inflates a new row. This is why the cross-app
         * item added below never piles up on a recycled row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.activity_custom_adapter2, null);

            txtdText = rowView.findViewById(R.id.txtd);

            diseaseText = rowView.findViewById(R.id.diseases);
            // Despite its name, this view shows the 1-based row number, so position 0 is shown as
            // 1.
            serialText = rowView.findViewById(R.id.cunt);

            serialText.setText((position + 1) + "");
            // count(sample) counts only non-null sample values for the title. For example, four
            // rows with one null sample give 3. The quote doubling matches onItemClick.
            countCursor = dbHelper.query("select count(sample) from diseasecontent where title='" + items.get(position).replace("'", "''") + "'");

            // An aggregate query returns exactly one row, so moving to the first row is enough
            // before reading column 0.
            countCursor.moveToFirst();

            // a cross-app promotion item goes into every fifth row, starting at the third
            for (int i = 3; i <= items.size(); i += 5) {
                if ((position + 1) == i) {
                    RelativeLayout rowLayout = rowView.findViewById(R.id.rel_sub);
                    View crossAppItem = inflater.inflate(R.layout.remote_config, null);
                    // The slot number is read from preferences each time a promotion row is drawn,
                    // so a value written by fetchRemoteConfig takes effect on the next redraw.
                    bindCrossAppItem(context, crossAppItem, settingsHelper.getInt2(context, "remoteConfig"));
                    rowLayout.addView(crossAppItem);
                }
            }

            // The label reads as the title followed by its count in brackets, for example
            // Fever(3).
            diseaseText.setText(items.get(position) + "" + "(" + countCursor.getString(0) + ")");
            // Closed here because the field is reused by the next getView call.
            countCursor.close();
            return rowView;
        }

    }


    /**
     * Runs on every return to the screen, so the ad area follows the current connection state
     * rather than the state at start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hidden first, then shown again only if connected, so it ends up hidden whenever the
        // check fails.
        adsLayoutView.setVisibility(View.GONE);
        if (MainActivity.isNetworkConnected(UdalAarokiyamMain.this)) {
            adsLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * adBannerView is always set here, because onCreate calls setupAdBanner before anything else
     * can fail. The resources are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        adBannerView.destroy();
        database.close();
        dbHelper.close();
        super.onDestroy();
    }


    /**
     * The read of "app_sort_order" happens before the fetch completes. The value stored in the
     * callback is therefore the one already active or the XML default, not the one this fetch
     * brings.
     */
    public void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // One hour between fetches; within that interval fetchAndActivate uses cached values
        // instead of contacting the server.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600);
        remoteConfig.setConfigSettingsAsync(settingsBuilder.build());
        // The defaults come from remote_config_defaults, so getString has a value even before any
        // fetch has succeeded.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        String sorting = "0";

        // If getString throws, sorting stays at "0".
        try {
            sorting = remoteConfig.getString("app_sort_order");
        } catch (Exception e) {
        }
        final String finalSorting = sorting;
        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(UdalAarokiyamMain.this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                // When task.isSuccessful() is true, the value read before the callback was registered is
                // stored. Null and empty values are skipped. A non-numeric value makes parseInt
                // throw NumberFormatException.
                if (task.isSuccessful()) {

                    if (finalSorting != null && !finalSorting.equals("")) {
                        settingsHelper.putInt2(UdalAarokiyamMain.this.getApplicationContext(), "remoteConfig", Integer.parseInt(finalSorting));
                    }
                } else {
                    // A failed fetch always stores slot 1, which bindCrossAppItem handles the same
                    // as slot 0.
                    settingsHelper.putInt2(UdalAarokiyamMain.this.getApplicationContext(), "remoteConfig", 1);
                }
            }
        });

    }

    /**
     * Static, so any Context can call it; it reads the "clr_chace" string through a fresh
     * PrefsHelper and never writes it. It returns true when no date is stored yet.
     */
    public static Boolean shouldClearCache(Context context) {
        Boolean isWeek = false;
        try {
            PrefsHelper settingsHelper = new PrefsHelper();
            long nowMillis = Calendar.getInstance().getTimeInMillis();
            // The pattern takes a one- or two-digit month and a two-digit day, and the same
            // pattern is used to read the stored "clr_chace" string, so that value has to be in
            // this form to parse.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
            String currentTime = sdf.format(new Date(nowMillis));
            StringTokenizer token = new StringTokenizer(currentTime, "/");
            // The day token may carry a leading zero, such as 05, and parseInt reads it as 5.
            int d = Integer.parseInt("" + token.nextToken());
            // The month is taken back by one before reparsing, so shiftedDate is today's day in the previous
            // month: day 15 of month 3 becomes "15/2/y". For month 1 the string gets month 0,
            // which the default lenient parsing rolls back to month 12 of the year before.
            int mon = Integer.parseInt("" + token.nextToken()) - 1;
            int y = Integer.parseInt("" + token.nextToken());
            String ndate = "" + d + "/" + mon + "/" + y;
            final Date shiftedDate = sdf.parse(ndate);
            Date value = null;
            // A stored value that does not match the pattern throws ParseException here, which is
            // caught below and leads to false.
            if (!settingsHelper.getString2(context, "clr_chace").equals("")) {
                value = sdf.parse(settingsHelper.getString2(context, "clr_chace"));
            } else {
                value = sdf.parse("" + ndate);
            }
            // With nothing stored, the result is true without any date comparison, so the first
            // run always triggers a fetch.
            if (settingsHelper.getString2(context, "clr_chace").equals("")) {
                isWeek = true;
                System.out.println("clr_chace : " + isWeek);
            } else {
                // Returns false while shiftedDate is still before the stored date. An equal
                // or later date returns true, so the stored date is compared with a date one month
                // behind today, not with today.
                if (shiftedDate.compareTo(value) < 0) {
                    return false;
                } else {
                    isWeek = true;
                    System.out.println("clr_chace : " + isWeek);
                }
            }
        } catch (ParseException w) {
            w.printStackTrace();
        }

        return isWeek;
    }
}
