/*
 * Runs the app's home screen. It hides the status bar, asks once for licence acceptance, opens
 * three local SQLite databases, wires a navigation drawer and four cards that open the content
 * screens, and shows banner ads. In the background it copies a database once per version code,
 * registers or updates the push token, reports the install referrer, and checks for an app update
 * or else a rating prompt. Settings and one-shot flags live in the static PrefsHelper, and the
 * code treats 0 and "" read from it as unset. Leaving the app goes from a second back press to a
 * rate or feedback dialog, then an interstitial (IronSource first, then Google Ad Manager), then a
 * splash dialog that calls finish() after 1200 ms. onCreate must run first, because it builds the
 * dialogs, views and tables that the drawer handlers and onResume use.
 */
package brinoria.tamil.healthtips.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.BmiCalculate.BmiHome;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.PushNotification.Noti_Fragment1;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.Season.SeasonMainCategory;
import brinoria.tamil.healthtips.ServerUtils;
import brinoria.tamil.healthtips.UdalAarokiyam.UdalAarokiyamMain;
import brinoria.tamil.healthtips.database.DatabaseCopier;

/**
 * Home activity that also receives Install Referrer connection callbacks and drawer item clicks;
 * both listeners are registered with this instance in onCreate.
 */
public class MainActivity extends AppCompatActivity  implements InstallReferrerStateListener, NavigationView.OnNavigationItemSelectedListener{

    TextView versionText;
    TextView seekSizeText;
    TextView sampleText, messageText, cancelText;
    Button acceptBtn, exitBtn;
    RadioGroup fontgroup;
    RadioButton fontA, fontB, fontC, fontD;
    SeekBar seekBar;
    LinearLayout  adsLayout;
    RelativeLayout adsLayView, notiLayout;
    CardView seasonCard,diseaseCard,bmiCard,productsCard;
    DrawerLayout drawer;
    /**
     * backPressCount goes from 0 to 1 on the first back press and is never reset, so each later
     * press opens the rate flow. exitAdFlag tells the dialog dismiss listeners whether they should
     * run the exit ad cascade.
     */
    int backPressCount = 0, exitAdFlag = 0;
    /**
     * Size chosen on whichever seek bar dialog is open; the line-spacing and font-size dialogs
     * both write here, and it is saved to prefs only when the user lifts a finger.
     */
    int pendingSize=0;
    SharedPreferences preferences;

    String version = "";
    InstallReferrerClient referrerClient;
    AppUpdateManager appUpdateManager;
    /**
     * Static so that the static showAdInLayout can reach the Audience Network banner and context
     * set up by this activity; loadFacebookAd replaces facebookAdView on each call.
     */
    static Context appContext;
    static AdView facebookAdView;
    static PublisherAdView publisherAdView;
    static PublisherAdRequest publisherAdRequest;
    Dialog feedbackdialog;

    /**
     * Single helper shared by the static and instance methods; getInt2/putInt2 and
     * getString2/putString2 hold every flag this class keeps, such as adLoaded, DB_MOVED<code>,
     * fcm_update and ratecheckval.
     */
    static PrefsHelper prefs = new PrefsHelper();
    String license_word = "",fonta_set = "",fontb_set = "",fontc_set = "",fontd_set = "";
    TextView license;
    TextView notiTxt;

    ImageView notiImg;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only hears
     * broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver registrationReceiver;

    /**
     * Opened in onCreate and closed in onDestroy; notiDb is also queried on every onResume by
     * notificationTxt.
     */
    SQLiteDatabase bmiDb, diseaseDb, notiDb;
    /**
     * Initialises IronSource for interstitials and starts a load. A failed load falls back to the
     * Ad Manager interstitial, and a closed ad leads to the splash dialog, which finishes the
     * activity. onResume calls this only when online and no IronSource interstitial is ready.
     */
    private void loadIronSourceInterstitial() {

        IronSource.init(MainActivity.this, "YOUR_IRONSOURCE_APP_KEY" , IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.loadInterstitial();

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                System.out.println("======check inter-IronSource : onInterstitialAdShowFailed -" + ironSourceError.toString());

            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdReady() {
                System.out.println("======check inter-IronSource : onInterstitialAdReady");

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                System.out.println("======check inter-IronSource : onInterstitialAdLoadFailed -" + ironSourceError.toString());
                // The fallback creates its ad object with this activity, so the call is moved onto
                // the main thread instead of running on the callback's thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                });

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {

                // Closing the exit interstitial is the last step before leaving: the splash dialog
                // finishes the activity 1200 ms later.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSplashDialog();
                    }
                });

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        });

    }

    /**
     * Returns the Settings.Secure ANDROID_ID for the device and logs it; the value is passed on
     * as-is, including null.
     */
    public static  String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        System.out.println("getAndroidId : " + android_id);
        return android_id;
    }

    /**
     * Reads from the default SharedPreferences, not from PrefsHelper, and returns null when the
     * key was never saved. The licence check in onCreate relies on that null.
     */
    public static String getPreferenceString(String key, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, null);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false, not an exception.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Places the shared Audience Network banner into a caller's layout. A view can have only one
     * parent, so it is first detached by clearing its current parent, which also removes that
     * parent's other children. It is attached only when adLoaded is 1, which the load listener in
     * loadFacebookAd sets. Any exception is logged and the layout is left as it was.
     */
    public static void showAdInLayout(Context context, LinearLayout adsLayout) {
        appContext = context;

        try {

            if(null!=facebookAdView) {
                ViewGroup parent = (ViewGroup) facebookAdView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }

            if (prefs.getInt2(appContext, "adLoaded") == 1) {
                adsLayout.setVisibility(View.VISIBLE);
                adsLayout.removeAllViews();
                adsLayout.addView(facebookAdView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Builds a new SMART_BANNER Ad Manager view, swaps it into adsLayout in place of anything
     * there, and starts loading it. adsLayout must already be found, so onCreate assigns it before
     * this call.
     */
    private void loadBannerAd() {
        AdSize adSize = new AdSize(320, 50);
        publisherAdView = new PublisherAdView(MainActivity.this);
        publisherAdView.setAdSizes(AdSize.SMART_BANNER);
        publisherAdView.setAdUnitId("YOUR_AD_UNIT_ID");

        try {
            adsLayout.removeAllViews();
        }catch (Exception e){

        }

        adsLayout.addView(publisherAdView);


        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("------------ad ok");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("------------ad faild : " + errorCode);
            }
        });
        // The request is kept in a static field next to the view it was loaded with.
        publisherAdRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(publisherAdRequest);

    }

    private void openNotifications() {

        Intent intent = new Intent(MainActivity.this, Noti_Fragment1.class);
        startActivity(intent);
    }


    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible to
     * getPreferenceString right away.
     */
    public static void savePreference(String key, String value, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Opens the policy screen only when AppUtils reports a network; otherwise it shows a toast and
     * stays put.
     */
    private void openPolicy() {
        if(!AppUtils.isNetworkAvailable(MainActivity.this)){
            AppUtils.showSimpleToast(MainActivity.this,"இணையதள சேவையை சரிபார்க்கவும் ");
        }else{
            Intent intent = new Intent(MainActivity.this, Main_policy.class);
            startActivity(intent);
        }
    }

    /**
     * Copies the database on a worker thread behind a non-cancelable progress dialog. The Handler
     * is bound to the calling thread's looper, which is the main thread when called from onCreate.
     * The worker posts to it when the copy finishes, and the handler then dismisses the dialog and
     * stores DB_MOVED<versionCode>=1. Example: at version code 12 the key is DB_MOVED12, so the
     * copy runs again only after the version code changes.
     */
    public  void moveDatabase(){

        AppUtils.createProgressDialog(MainActivity.this, "தரவிறக்கம் செய்கிறது காத்திருக்கவும்..", false).show();
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try{
                            AppUtils.progressDialog.dismiss();

                            System.out.println("=== Database Move Start Moved");
                            // The flag is written only after prepare, copy and finish have all
                            // returned. If the copy throws on the worker, no message is sent, the
                            // flag stays 0, and onCreate starts the copy again on the next launch.
                            prefs.putInt2(MainActivity.this, "DB_MOVED"+ AppUtils.getVersionCode(MainActivity.this),1);

                        }catch (Exception e){
                            System.out.println(e.getMessage());
                        }
                    }
                };
                MainActivity.this.runOnUiThread(runnable);
            }
        };

        new Thread() {
            @Override
            public void run() {

                DatabaseCopier copier = new DatabaseCopier(MainActivity.this);
                copier.prepare();
                copier.copy();
                copier.finish();
                handler.sendEmptyMessage(0);
            }
        }.start();

    }


    /**
     * Stays null until the IronSource load fails and loadInterstitialAd runs, so every show site
     * checks for null and isLoaded first.
     */
    PublisherInterstitialAd interstitialAd = null;

    /**
     * Fallback interstitial, called only from the IronSource load-failure callback. Each call
     * replaces the previous ad object. Closing the ad opens the splash dialog, which ends the
     * activity.
     */
    public void loadInterstitialAd() {
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                System.out.println("======check inter-addManager : onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                System.out.println("======check inter-addManager : onAdFailedToLoad -" + errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showSplashDialog();
            }
        });
    }

    /**
     * Asks Play for update info. An update that is available and allows the IMMEDIATE type starts
     * the blocking update flow with request code 200. Otherwise, while review_complete is empty,
     * the rating prompt runs once at least 10 calendar days have passed since review_time.
     */
    public void checkInAppReview() {


        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {


            if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 200);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }else {
                if (prefs.getString2(MainActivity.this, "review_complete").equals("")) {


                    if(!prefs.getString2(MainActivity.this, "review_time").equals("")){
                        long lastCheckTime = Long.parseLong(prefs.getString2(MainActivity.this, "review_time"));
                        long timeInMilliSec = Calendar.getInstance().getTimeInMillis();

                        // Both timestamps are formatted to dd/MM/yyyy and parsed back, which
                        // truncates each to local midnight, so the difference counts calendar
                        // days, not 24-hour spans. Example: stored 5th 23:00 and now 15th 01:00
                        // gives 10 days, which passes the test.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String today = sdf.format(timeInMilliSec);

                        String lastCheckDate = sdf.format(lastCheckTime);

                        long difference =0;
                        try {
                            // If parsing throws, difference stays 0 and no prompt is requested
                            // this time.
                            difference = TimeUnit.DAYS.convert(sdf.parse(today).getTime() - sdf.parse(lastCheckDate).getTime(), TimeUnit.MILLISECONDS);
                            System.out.println("new Version " + difference);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        int result  = (int) difference;

                        if(result >= 10 ){
                            System.out.println("new Version 1 " + difference);
                            // The prompt also needs a live connection; when offline the check
                            // simply repeats on the next launch.
                            if(isNetworkConnected(MainActivity.this)){
                                requestInAppReview();
                            }
                        }

                    }

                }
            }

        });
    }

    /**
     * Builds a new disclaimer dialog on each call; only the cancel text closes it.
     */
    public void showDisclaimer(){

        final Dialog dialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.disclaimer);
        messageText = dialog.findViewById(R.id.message);
        cancelText = dialog.findViewById(R.id.cancel);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }
    /**
     * Final step of leaving the app: a full-screen splash that the user cannot cancel. A
     * main-thread handler finishes the activity 1200 ms after the dialog is shown. Callers reach
     * it directly or from an interstitial's close callback.
     */
    public void showSplashDialog() {
        final Dialog dialog = new Dialog(MainActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.layout_splash);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                // finish() runs first; the dismiss that follows is guarded so that an exception
                // from a window being torn down is only logged.
                finish();
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 1200);


        dialog.show();


    }
    /**
     * Builds a new feedback dialog and stores it in feedbackdialog but does not show it. Callers
     * set exitAdFlag and then call feedbackdialog.show(), so this method must run first or the
     * field is null or stale. Sending needs a non-empty comment and a network; the upload runs on
     * a worker thread, and the toast and dismiss happen at once without waiting for the server.
     */
    public void showFeedbackDialog() {

        feedbackdialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedbackdialog.setContentView(R.layout.send_feedback);
        // Keeps the keyboard open for the email field that receives focus below.
        feedbackdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button sendbtn = feedbackdialog.findViewById(R.id.btnSend);
        final EditText comments = feedbackdialog.findViewById(R.id.editText1);
        final EditText email = feedbackdialog.findViewById(R.id.editText2);
        TextView privacy = feedbackdialog.findViewById(R.id.privacy);
        email.requestFocus();
        feedbackdialog.setCanceledOnTouchOutside(false);

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window asks for the keyboard to stay visible, so it is hidden before the
                // policy screen opens.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(privacy.getWindowToken(), 0);
                openPolicy();
            }
        });



        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {

                // Clears any error marker as soon as the user edits the comment.
                comments.setError(null);
            }
        });


        // The empty check is on comments, the first field: its text is sent as the feedback and
        // the other field's as the email.
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(comments.getText().toString().trim().equals("")){
                    AppUtils.showSimpleToast(MainActivity.this,"உங்கள் கருத்துக்களை பதிவிடவும்");
                }else {

                    if (AppUtils.isNetworkAvailable(MainActivity.this)) {

                        Handler handler = new Handler(Looper.myLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                };
                                MainActivity.this.runOnUiThread(runnable);
                            }
                        };

                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Each value is prefixed with "" so that a null from a getter
                                    // turns into the text "null" instead of throwing; failures are
                                    // only logged.
                                    ServerUtils.sendFeedback("" + comments.getText().toString(), "" + email.getText().toString(), "" + AppUtils.getVersionCode(MainActivity.this), "" + AppUtils.getDeviceInfo());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The handler is signalled even when sending threw, because the
                                // catch sits inside the worker.
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                        AppUtils.showSimpleToast(MainActivity.this, "கருத்துக்கள் அனுப்பப்பட்டது. நன்றி");
                        // Dismissing here triggers the dismiss listener below, which may start the
                        // exit ad.
                        feedbackdialog.dismiss();
                    } else {
                        AppUtils.showSimpleToast(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                    }
                }
            }
        });

        // The exit ad runs only when exitAdFlag is 1, which is set by the rate-dialog paths.
        // Opening feedback from the drawer sets the flag back to 0.
        feedbackdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (exitAdFlag == 1) {
                    if(IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial("App_Exit_Ins");
                    }else {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showSplashDialog();
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends the current token and version to the server on a worker thread, then records the
     * version code in fcm_update on the main thread. onCreate calls it when isvalid is set and
     * fcm_update is lower than the installed code. Example: fcm_update 11 with code 12 sends once;
     * after that, 12 is not less than 12, so it is skipped.
     */
    public void updateToken(String token) {
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        prefs.putInt2(MainActivity.this,"fcm_update", AppUtils.getVersionCode(MainActivity.this));
                    }
                };
                MainActivity.this.runOnUiThread(runnable);
            }
        };

        new Thread() {
            @Override
            public void run() {
                ServerUtils.update(MainActivity.this, AppUtils.getVersionName(MainActivity.this), AppUtils.getVersionCode(MainActivity.this), token);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Registers the token with the device's ANDROID_ID and version on a worker thread, then stores
     * the version code in fcm_update. onCreate calls it only while isvalid is 0 and a token string
     * is already stored.
     */
    public void registerDevice(String token) {
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        prefs.putInt2(MainActivity.this,"fcm_update", AppUtils.getVersionCode(MainActivity.this));
                    }
                };
                MainActivity.this.runOnUiThread(runnable);
            }
        };

        new Thread() {
            @Override
            public void run() {
                ServerUtils.register(token, AppUtils.getAndroidId(MainActivity.this), AppUtils.getVersionName(MainActivity.this), AppUtils.getVersionCode(MainActivity.this), MainActivity.this);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
    /**
     * Requests the Play in-app rating flow and, if the request succeeds, launches it. When the
     * launch task completes, review_complete is stored, and checkInAppReview then stops asking. A
     * failed request stores nothing, so a later launch past the 10-day mark asks again.
     */
    public void requestInAppReview(){
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> prefs.putString2(MainActivity.this, "review_complete","review_completed"));

            }
        });
    }


    /**
     * Routes drawer clicks. Every branch ends by closing the drawer, and the method returns true
     * so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.font) {

            // fontDialog is built once in onCreate, so this only shows it; each option inside
            // opens its own sub-dialog.
            fontDialog.show();
        } else if (id == R.id.Moreapps) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(i);
        } else if (id == R.id.Notifications) {
            openNotifications();
        } else if (id == R.id.share) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "உடல்நலம் ஆரோக்கியம்");
            share.putExtra(Intent.EXTRA_TEXT,"உங்கள் பிடித்தமானவர்களின் உடல் நலம் பற்றிய அக்கறையின் வெளிப்பாடாக, BMI கால்குலேட்டர், பருவகால உடல் ஆரோக்கியம், பல்வேறு நோய்களுக்கான அனைத்துத்தகவல்கள் உள்ள நமது உடல்நலம் ஆரோக்கியம் அப்ளிகேசனை download செய்ய இந்த லிங்கை கிளிக் செய்க:\n\n "+ "https://link.example/healthtips" + "  \n\n" + "உங்கள் உடல் நலம் பற்றிய தகவல்களை தெரிந்து கொண்ட நீங்கள், மற்றவர்களுக்கும் Share செய்து மகிழ்ந்திடுங்கள் !");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
        } else if (id == R.id.Rate) {

            if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                // Opening a market: URI throws ActivityNotFoundException when no app can handle
                // it; the exception is caught and the drawer still closes.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    System.out.println();
                }


            } else {
                AppUtils.showToast(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்");
            }

        } else if (id == R.id.Feedback) {
            // Order matters: showFeedbackDialog builds the dialog, the flag is set, then show()
            // displays it.
            showFeedbackDialog();
            exitAdFlag = 0;
            feedbackdialog.show();
        } else if(id==R.id.Disclaimer){
            showDisclaimer();
        }else if (id == R.id.privacy){
            openPolicy();
        } else if (id == R.id.Exit) {
            // A nonzero INTERSTITIAL_AD_Noti_Exit skips the ad for this one exit and is reset to
            // 0, so the next exit runs the ad cascade again. With 0, the cascade tries IronSource,
            // then a loaded Ad Manager ad, then falls back to the splash dialog.
            if (prefs.getInt2(MainActivity.this, "INTERSTITIAL_AD_Noti_Exit") == 0) {
                if(IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("App_Exit_Ins");
                }else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        showSplashDialog();

                    }
                }
            } else {
                prefs.putInt2(MainActivity.this, "INTERSTITIAL_AD_Noti_Exit", 0);
                showSplashDialog();
            }
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    Dialog fontDialog;
    TextView lines,font_style,fontSize,fontStyleText;

    /**
     * Marks adLoaded as 0 before creating a new Audience Network banner, so showAdInLayout will
     * not attach it until the load callback sets the flag to 1. A load error leaves the flag at 0,
     * so the banner is never attached.
     */
    public void loadFacebookAd(){
        prefs.putInt2(getApplicationContext(),"adLoaded",0);

        facebookAdView = new AdView(this,getString(R.string.banner_other_page),com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                System.out.println(adError.getErrorCode()+"load faild"+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                prefs.putInt2(getApplicationContext(),"adLoaded",1);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };

        // Request an ad
        facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
        // Detaches the new view if it already has a parent, clearing that parent, so a later
        // addView in showAdInLayout can attach it.
        if(null!=facebookAdView){
            ViewGroup parent = (ViewGroup)facebookAdView.getParent();
            if(parent!=null){
                parent.removeAllViews();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From Android R the status bar is hidden through WindowInsetsController; older versions
        // use FLAG_FULLSCREEN. The controller needs the window's decor, which setContentView makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getInsetsController() can return null before the window is attached, so the hide
            // call is guarded.
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        getAndroidId(MainActivity.this);
        // Stores screen size and density in prefs as strings at each launch.
        logScreenMetrics();

        // The Audience Network SDK is initialised here, ahead of loadFacebookAd further down.
        AudienceNetworkAds.initialize(this);

        // The referrer is queried only when online and referrerCheck is still 0. This activity is
        // the connection listener, so the result arrives in onInstallReferrerSetupFinished.
        if(AppUtils.isNetworkAvailable(MainActivity.this)){
            if(prefs.getInt2(MainActivity.this,"referrerCheck")==0) {
                referrerClient = InstallReferrerClient.newBuilder(MainActivity.this).build();
                referrerClient.startConnection(MainActivity.this);
            }else{
                System.out.println("=== ReferrerDetails Referrer Already Detected");
            }
        }

        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Subscribe to the global topic once registration is complete
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                }
            }
        };

        // Until isvalid is nonzero the device registers on each launch where a token string is
        // stored; after that, the token is only re-sent when the version code goes up.
        if(prefs.getInt2(MainActivity.this,"isvalid") ==0){
            if (prefs.getString2(MainActivity.this,"token").length() > 0 ){

                String fcm_token = FirebaseInstanceId.getInstance().getToken();
                registerDevice(fcm_token);
            }
        }else{
            if(prefs.getInt2(MainActivity.this,"fcm_update") < AppUtils.getVersionCode(MainActivity.this)){

                String fcm_token = FirebaseInstanceId.getInstance().getToken();
                updateToken(fcm_token);
            }
        }

        license_word = getPreferenceString("licenseaccepted", MainActivity.this);

        // A null value means the licence was never accepted. Accept stores "ok" in default
        // SharedPreferences, and Exit finishes the activity. The dialog cannot be cancelled, so
        // back press cannot get past it.
        if (license_word == null) {
            final Dialog dialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.activity_accept);
            license = (TextView) dialog.findViewById(R.id.message1);
            acceptBtn = (Button) dialog.findViewById(R.id.accept);
            exitBtn = (Button) dialog.findViewById(R.id.out);
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePreference("licenseaccepted", "ok", MainActivity.this);
                    dialog.dismiss();
                }
            });
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        bmiDb = openOrCreateDatabase("Bmi", MODE_PRIVATE, null);
        diseaseDb = openOrCreateDatabase("mydb", MODE_PRIVATE, null);

        notiDb = openOrCreateDatabase("myDB", MODE_PRIVATE, null);

        // Creates the BMI history table on first launch; later launches leave the existing table
        // and its rows alone.
        bmiDb.execSQL("create table if not exists bmivalue(_id integer primary key autoincrement,name varchar,gender varchar,Age varchar,Weight varchar, Height varchar,Range varchar,Categories varchar,day varchar,month varchar,year varchar,hour varchar,minute varchar);");


        // Adds the tamilfont column once and fills it for existing rows. The alter flag is then
        // set to 1 unconditionally, so the ALTER never runs again.
        if (prefs.getInt2(getApplicationContext(), "alter")==0){
            bmiDb.execSQL("alter table bmivalue add tamilfont varchar");
            bmiDb.execSQL("update bmivalue set tamilfont='"+""+"'");
        }

        prefs.putInt2(getApplicationContext(), "alter", 1);


        notiLayout = findViewById(R.id.notification_layout);
        notiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        /*-- NOti Icon --*/
        notiTxt = findViewById(R.id.notification_txt);
        notiImg = findViewById(R.id.notification_img);


        NavigationView navigationView = findViewById(R.id.nav_view);
        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        int newVes = preferences.getInt("val", 0);

        // The key contains the version code, so a new version code reads 0 and starts the copy
        // again.
        if(prefs.getInt2(MainActivity.this,"DB_MOVED"+AppUtils.getVersionCode(MainActivity.this)) == 0){
            moveDatabase();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's hamburger icon to opening and closing the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets drawer icons keep their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);

        // adsLayout and adsLayView must be found before the ad loaders and onResume use them.
        adsLayout = findViewById(R.id.ads_lay);
        adsLayView = findViewById(R.id.ads_layview);
        appContext = getApplicationContext();
        // Audience Network and Ad Manager banners load together: the Ad Manager view goes into
        // adsLayout at once, while the Audience Network view waits for showAdInLayout.
        loadFacebookAd();
        loadBannerAd();
        versionText = navHeader.findViewById(R.id.version_name);


        PackageManager manager = getPackageManager();
        if (manager != null) {

            try {
                // If the package cannot be found, version becomes null and the header shows
                // "Version : null".
                version = manager.getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = null;
            }
            versionText.setText("Version : " + version);
        }

        try {
            String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Notification store; notificationTxt counts rows whose isclose is 0 to build the badge.
        notiDb.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal"
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        seasonCard = findViewById(R.id.card_view1);
        diseaseCard = findViewById(R.id.card_view2);
        bmiCard = findViewById(R.id.card_view3);
        productsCard = findViewById(R.id.card_view4);


        seasonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SeasonMainCategory.class);
                startActivity(i);
            }
        });
        diseaseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, UdalAarokiyamMain.class);
                startActivity(i);

            }
        });
        bmiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, BmiHome.class);
                startActivity(i);

            }
        });

        productsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The products link opens in a browser only when online; otherwise only a toast
                // appears.
                if (isNetworkConnected(getApplicationContext())) {
                    Uri uri = Uri.parse("https://shop.example/healthtips");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    AppUtils.showSimpleToast(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        // Built once and reused from the drawer's Font item. Each of its three entries opens a
        // sub-dialog and then dismisses this one.
        fontDialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        fontDialog.setContentView(R.layout.activity_font_family);
        lines = fontDialog.findViewById(R.id.linespaces);
        font_style = fontDialog.findViewById(R.id.fontstyle);
        fontSize = fontDialog.findViewById(R.id.font);

        lines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog linedialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                linedialog.setContentView(R.layout.linespace);
                seekSizeText = linedialog.findViewById(R.id.seeksize);
                seekBar = linedialog.findViewById(R.id.seekbar);
                sampleText = linedialog.findViewById(R.id.txt);


                // Line spacing ranges from 20 to 40: the bar's progress is the value minus 20, and
                // a stored 0 means unset and shows as 20. Example: a stored 28 sets progress 8 and
                // shows 28.
                if(prefs.getInt2(getApplicationContext(), "linespace")==0){
                    seekBar.setProgress(0);
                    seekSizeText.setText("20");
                }else{
                    int linespace = prefs.getInt2(getApplicationContext(), "linespace");
                    seekBar.setProgress(linespace-20);
                    seekSizeText.setText(""+linespace);
                }

                seekBar.setMax(20);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Example: dragging to progress 12 sets pendingSize to 32, which is saved
                        // on release.
                        pendingSize=20+progress;
                        seekSizeText.setText(""+pendingSize);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Saving and closing on release means each dialog accepts one drag.
                        prefs.putInt2(getApplicationContext(), "linespace",pendingSize);
                        linedialog.dismiss();
                    }
                });
                linedialog.show();
                fontDialog.dismiss();
            }
        });

        font_style.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog styledialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                styledialog.setContentView(R.layout.fontstyle);
                fontStyleText = styledialog.findViewById(R.id.rfont);
                fontgroup = styledialog.findViewById(R.id.fontgroup);
                fontA = styledialog.findViewById(R.id.fonta);
                fontB = styledialog.findViewById(R.id.fontb);
                fontC = styledialog.findViewById(R.id.fontc);
                fontD = styledialog.findViewById(R.id.fontd);


                // Each radio button previews its own font. Its tag holds the asset file name, and
                // that name is what gets stored under the font key.
                Typeface comicTypeface = Typeface.createFromAsset(getAssets(), "TSCu_Comic.ttf");
                Typeface fontaTypeface = Typeface.createFromAsset(getAssets(), "fonta.ttf");
                Typeface fontdTypeface = Typeface.createFromAsset(getAssets(), "fontd.ttf");
                Typeface sundaramTypeface = Typeface.createFromAsset(getAssets(), "Uni Ila.Sundaram-06.ttf");

                fontA.setTypeface(comicTypeface);
                fontB.setTypeface(fontaTypeface);
                fontC.setTypeface(fontdTypeface);
                fontD.setTypeface(sundaramTypeface);

                fontA.setTag("TSCu_Comic.ttf");
                fontB.setTag("fonta.ttf");
                fontC.setTag("fontd.ttf");
                fontD.setTag("Uni Ila.Sundaram-06.ttf");

                // Selecting any button stores that button's asset name and closes the dialog.
                // Preselecting a button below also fires this listener, which rewrites the same
                // value; that dismiss happens before show(), so the dialog still opens.
                fontgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroups, int checkedId) {

                        int selectedId = radioGroups.getCheckedRadioButtonId();

                        if (selectedId == R.id.fonta) {
                            fonta_set =fontA.getTag().toString();
                            prefs.putString2(getApplicationContext(), "font", ""+fonta_set);
                            styledialog.dismiss();

                        } else if (selectedId == R.id.fontb) {
                            fontb_set =fontB.getTag().toString();
                            prefs.putString2(getApplicationContext(), "font", ""+fontb_set);
                            styledialog.dismiss();

                        } else if (selectedId == R.id.fontc) {
                            fontc_set =fontC.getTag().toString();
                            prefs.putString2(getApplicationContext(), "font", ""+fontc_set);
                            styledialog.dismiss();

                        }else if (selectedId == R.id.fontd) {
                            fontd_set =fontD.getTag().toString();
                            prefs.putString2(getApplicationContext(), "font", ""+fontd_set);
                            styledialog.dismiss();

                        }

                    }
                });

                // Checks the button that matches the stored font name; when no font is stored,
                // none is checked.
                if(prefs.getString2(getApplicationContext(), "font").equals("TSCu_Comic.ttf")){
                    fontA.setChecked(true);
                }else if(prefs.getString2(getApplicationContext(), "font").equals("fonta.ttf")){
                    fontB.setChecked(true);
                }else if(prefs.getString2(getApplicationContext(), "font").equals("fontd.ttf")){
                    fontC.setChecked(true);
                }else if(prefs.getString2(getApplicationContext(), "font").equals("Uni Ila.Sundaram-06.ttf")){
                    fontD.setChecked(true);
                }

                styledialog.show();
                fontDialog.dismiss();
            }
        });

        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reuses the line-spacing layout for font size, which ranges from 15 to 30 and is
                // stored as TextSize. A stored 0 means unset and shows 15. Example: a stored 18
                // sets progress 3; dragging to 10 and releasing stores 25.
                final Dialog fontSizeDialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                fontSizeDialog.setContentView(R.layout.linespace);
                seekSizeText = fontSizeDialog.findViewById(R.id.seeksize);
                seekBar = fontSizeDialog.findViewById(R.id.seekbar);
                sampleText = fontSizeDialog.findViewById(R.id.txt1);
                sampleText.setText("எழுத்துரு அளவு மாற்றம்");
                if(prefs.getInt2(getApplicationContext(), "TextSize")==0){
                    seekBar.setProgress(0);
                    seekSizeText.setText("15");
                }else{
                    int fsize = prefs.getInt2(getApplicationContext(), "TextSize");
                    seekBar.setProgress(fsize-15);
                    seekSizeText.setText(""+fsize);
                }
                seekBar.setMax(15);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        pendingSize=15+progress;
                        seekSizeText.setText(""+pendingSize);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        prefs.putInt2(getApplicationContext(), "TextSize",pendingSize);
                        fontSizeDialog.dismiss();
                    }
                });
                fontSizeDialog.show();
                fontDialog.dismiss();
            }
        });

        // Records the first launch time as a millisecond string; checkInAppReview parses it with
        // Long.parseLong to measure the 10-day wait.
        if(prefs.getString2(this,"review_time").equals("")){
            long timenow = Calendar.getInstance().getTimeInMillis();
            prefs.putString2(this,"review_time", timenow+"");
        }

        checkInAppReview();//Check for an app update, else for an in-app review prompt.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        if (facebookAdView != null) {

            // The static banner view is destroyed, but the field keeps the reference until
            // loadFacebookAd replaces it.
            facebookAdView.destroy();
        }
        // The databases are closed after the ad view, just before the superclass teardown.
        bmiDb.close();
        diseaseDb.close();
        notiDb.close();
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Unregistering here mirrors the registration in onResume, so the receiver is never
        // registered twice.
        IronSource.onPause(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registration is repeated on every resume because onPause unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
        super.onResume();


        // Refreshes the unread badge on each return to this screen, for example after the
        // notifications screen.
        notificationTxt();
        IronSource.onResume(this);

        // The ad container is hidden first and shown again only when a connection exists.
        adsLayView.setVisibility(View.GONE);
        if (isNetworkConnected(MainActivity.this)) {
            adsLayView.setVisibility(View.VISIBLE);
        }

        // Starts an IronSource load only when online and none is ready, so a ready ad is not
        // reloaded on every resume.
        if(isNetworkConnected(MainActivity.this) && !IronSource.isInterstitialReady()) {
            loadIronSourceInterstitial();
        }
        System.out.println("===android id "+AppUtils.getAndroidId(MainActivity.this));
    }


    /**
     * Exit flow after the second back press. The first time, it asks whether the user likes the
     * app: Yes opens a choice between the store and feedback, and No opens feedback. Either button
     * stores ratecheckval=1, so later exits skip the dialogs and go straight to the ad cascade.
     */
    public void showRateDialog() {

        final Dialog dialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.rate);
        Button btnYes = dialog.findViewById(R.id.button2);
        Button btnNo = dialog.findViewById(R.id.button1);
        dialog.setCanceledOnTouchOutside(false);

        final Dialog choiceDialog = new Dialog(MainActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
        choiceDialog.setContentView(R.layout.rate1);
        final Button rateBtn = choiceDialog.findViewById(R.id.button2);
        // The choice dialog's store and feedback buttons are read from the rate1 layout; only this
        // dialog's dismiss listener and the Yes button reach it.
        final Button feedbackBtn = choiceDialog.findViewById(R.id.button1);


        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println();

                }
                choiceDialog.dismiss();
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
                // Setting the flag to 1 hands the exit to the feedback dialog's dismiss listener,
                // and choiceDialog's own listener then does nothing.
                exitAdFlag = 1;
                feedbackdialog.show();
                choiceDialog.dismiss();

            }
        });

        // exitAdFlag is set before dismissing so that this dialog's dismiss listener does not
        // start the exit ad while choiceDialog is opening.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAdFlag = 1;
                prefs.putInt2(getApplicationContext(),"ratecheckval",1);
                dialog.dismiss();
                choiceDialog.show();

            }
        });




        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the drawer: build, set the flag, then show; dismissing the rate
                // dialog with the flag at 1 starts no ad.
                showFeedbackDialog();
                prefs.putInt2(getApplicationContext(),"ratecheckval",1);
                exitAdFlag = 1;
                dialog.dismiss();
                feedbackdialog.show();
            }
        });


        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs the exit cascade only when exitAdFlag is 0. The Yes path sets it to 1
                // before this dialog opens, so leaving through the store button starts no ad and
                // the activity stays open.
                if (exitAdFlag == 0) {
                    if(IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial("App_Exit_Ins");
                    }else {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showSplashDialog();

                        }
                    }

                }

            }
        });






        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // This dialog can still be cancelled with the back key, which dismisses it without
                // touching the flag; at the initial 0 that runs the exit cascade.
                if (exitAdFlag == 0) {
                    if(IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial("App_Exit_Ins");
                    }else {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showSplashDialog();

                        }
                    }
                }

            }
        });

        // Shows the question only until a button has been pressed once; afterwards the exit goes
        // straight to IronSource, then Ad Manager, then the splash.
        if (prefs.getInt2(getApplicationContext(),"ratecheckval")== 0) {
            dialog.show();
        } else {

            if(IronSource.isInterstitialReady()) {
                IronSource.showInterstitial("App_Exit_Ins");
            }else {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showSplashDialog();

                }
            }

        }
    }

    /**
     * Converts pixel size to dp by dividing by the density factor and takes the smaller side as
     * the smallest width. Example: 1080x1920 at density 3.0 gives 360x640 dp and a smallest width
     * of 360. All values are stored as strings.
     */
    public void logScreenMetrics(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int pixelWidth = metrics.widthPixels;
        int pixelHeight = metrics.heightPixels;
        // Geometric characteristics
        float scaleFactor = metrics.density;
        float widthDp = pixelWidth / scaleFactor;
        float heightDp = pixelHeight / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        System.out.println("Width Pixels : " + pixelWidth);
        System.out.println("Height Pixels : " + pixelHeight);
        System.out.println("Dots per inch : " + metrics.densityDpi);
        System.out.println("Scale Factor : " + scaleFactor);
        System.out.println("Smallest Width : " + smallestWidth);

        prefs.putString2(getApplicationContext(),"smallestWidth",""+(smallestWidth));
        prefs.putString2(getApplicationContext(),"widthPixels",""+(pixelWidth));
        prefs.putString2(getApplicationContext(),"heightPixels",""+(pixelHeight));
        prefs.putString2(getApplicationContext(),"density",""+(metrics.densityDpi));
    }


    /**
     * Counts notification rows that are still open (isclose=0) and shows the count on the badge: 1
     * to 9 as the number, 10 or more as "9+", and 0 hides the badge. Example: 12 open rows show
     * "9+".
     */
    public void notificationTxt() {
        Cursor unread = notiDb.rawQuery("select * from "+"noti_cal"+" where isclose=0", null);
        int size = unread.getCount();
        unread.close();
        if(size!=0){
            if(size<10){
                notiTxt.setVisibility(View.VISIBLE);
                notiTxt.setText(size + "");
            }else{
                notiTxt.setVisibility(View.VISIBLE);
                notiTxt.setText("9+");
            }
        }else{
            notiTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            // referrerCheck is set before the referrer is read,
            // so a failed read is not retried on later launches.
            case InstallReferrerClient.InstallReferrerResponse.OK:
                prefs.putInt2(MainActivity.this,"referrerCheck",1);

                try {
                    // getInstallReferrer can throw RemoteException; it is logged, and since
                    // referrerCheck is already set, no retry follows.
                    ReferrerDetails response = referrerClient.getInstallReferrer();

                    if(response!=null) {
                        String referrerUrl = response.getInstallReferrer();
                        System.out.println("=== ReferrerDetails "+referrerUrl);
                        if(referrerUrl!=null){

                            // The referrer is reported together with this device's ANDROID_ID; a
                            // null referrer string is only logged.
                            ServerUtils.sendReferrer(""+getAndroidId(MainActivity.this), ""+referrerUrl);
                        }else{
                            System.out.println("=== Referrer URL NULL");
                        }
                    }else{
                        System.out.println("=== Referrer Details NULL");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    System.out.println("=== error "+e.getMessage());
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                System.out.println("SERVICE_DISCONNECTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                System.out.println("SERVICE_UNAVAILABLE");
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                System.out.println("FEATURE_NOT_SUPPORTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                System.out.println("DEVELOPER_ERROR");
                break;
            default:
                System.out.println("RESPONSE CODE NOT FOUND");
        }

        // The connection is ended after every response code, including errors, once the result has
        // been handled.
        referrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        System.out.println("onInstallReferrerServiceDisconnected");
        // Reconnects at once after a disconnect; the next setup result comes back to
        // onInstallReferrerSetupFinished.
        referrerClient.startConnection(MainActivity.this);

    }

    /**
     * Back closes an open drawer first. Otherwise the first press only shows a toast and sets
     * backPressCount, and every later press opens the rate and exit flow.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (backPressCount != 0) {
            showRateDialog();
        } else {
            backPressCount = 1;
            AppUtils.showSimpleToast(MainActivity.this,"செயலியை விட்டு வெளியேற மீண்டும் அழுத்தவும்.");
        }
    }
}
