/*
 * Shows one pushed notification in full screen. onCreate reads the id, title, message and ad flag
 * from the launching intent, renders the message in a WebView either as a remote page or as styled
 * HTML, and marks that row in noti_cal as closed. The share button turns the message into plain
 * text and lists every app that accepts text sends, handing the pick to shareToApp. Leaving always
 * goes through onBackPressed, which either opens a confirm dialog leading into the interstitial ad
 * or routes at once. The interstitial's dismiss callback repeats that routing, and the Noti_list
 * counter, advanced on each back press, decides whether the next visit loads an interstitial.
 */
package brinoria.tamil.healthtips.PushNotification;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.Activity.OpeningSplashScreen;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.ShareAppAdapter;

public class ST_Activity extends AppCompatActivity {
    WebView webView;
    SQLiteDatabase database, savedDatabase;
    AppCompatButton closeButton;

    /**
     * Holds the shared-preference flags read here: Noti_add marks an open from a notification,
     * Noti_list counts visits for the interstitial, indroScreen holds a date string.
     */
    PrefsHelper prefs = new PrefsHelper();
    String notiTable = "noti_cal";

    String title = "", message = "", shareTitle = "";
    /**
     * notificationId and addFlag keep 0 when the intent has no extras, because Bundle.getInt
     * returns 0 for missing keys.
     */
    int notificationId = 0, addFlag = 0;

    List<ResolveInfo> shareApps;
    PackageManager packageManager;
    NestedScrollView scrollView;

    LinearLayout adsLayout;
    RelativeLayout adsLayoutView;

    AdView bannerAd = null;

    private void shareToApp(ResolveInfo app, String shareText) {
        if (app.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "உடல்நலம் ஆரோக்கியம்");
            String text = getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_noti_url) + "\n\n" + shareText + "\n\n" +
                    getResources().getString(R.string.content_footer1) + "\n\n" +
                    getResources().getString(R.string.content_noti_url) + "\n\n";
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(text));
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            final Intent intent = new Intent();
            String subject = "உடல்நலம் ஆரோக்கியம்";
            String body = getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_noti_url) + "\n\n" + shareText + "\n\n" +
                    getResources().getString(R.string.content_footer1) + "\n\n" +
                    getResources().getString(R.string.content_noti_url) + "\n\n";
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }
    }

    /**
     * Returns every activity that handles ACTION_SEND for text/plain, possibly an empty list, and
     * refreshes the packageManager field that ShareAppAdapter uses to draw labels and icons.
     */
    private List<ResolveInfo> queryShareApps() {
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        final Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        packageManager = getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    Dialog exitDialog;

    /**
     * Reuses the rate layout, with button2 as exit and button1 as cancel. It is only reached when
     * an interstitial is already loaded. Exit just shows the ad, and the actual leaving happens in
     * onInterstitialDismissed, so the activity stays open until the ad is closed.
     */
    public void showExitDialog() {
        exitDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        exitDialog.setContentView(R.layout.rate);

        TextView title = exitDialog.findViewById(R.id.textView1);
        title.setText("இந்த பகுதியிலிருந்து வெளியேற வேண்டுமா?");
        Button exitButton = exitDialog.findViewById(R.id.button2);
        Button cancelButton = exitDialog.findViewById(R.id.button1);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                interstitialAd.show();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Created in every onCreate even when no ad is requested, so onBackPressed and onDestroy can
     * call it without a null check; isAdLoaded then stays false.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay);

        // API 30 and above hides only the status bar through the insets controller; older versions
        // use the full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();

            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Lifts every main-thread restriction for this thread, so disk and network calls on the UI
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        // myDB holds the notification tables and myDB1 holds notify_saved; both stay open until
        // onDestroy. The tables are created if missing, so the closing update at the end of
        // onCreate also works on a first run.
        database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        savedDatabase = openOrCreateDatabase("myDB1", MODE_PRIVATE, null);
        packageManager = getPackageManager();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + notiTable
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) DEFAULT 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");

        savedDatabase.execSQL("CREATE TABLE IF NOT EXISTS notify_saved (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer,title VARCHAR,message VARCHAR);");

        interstitialAd = new InterstitialAd(this, getString(R.string.ins_notification_exit));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("Ad ad display");
            }

            // Runs after the user closes the ad opened from the exit dialog. With Noti_add at 1
            // the flag is cleared first, so the routing happens once. If indroScreen equals
            // today's date the app restarts at MainActivity, otherwise at OpeningSplashScreen,
            // with finishAffinity clearing the task either way. Without the flag the activity just
            // finishes.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                System.out.println("Ad ad dismis");
                Date c = Calendar.getInstance().getTime();
                System.out.println("Current time => " + c);

                // The check is plain string equality, so it only matches a value stored in the
                // same dd-MMM-yyyy form under the same locale.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);


                if (prefs.getInt2(ST_Activity.this, "Noti_add") == 1) {
                    prefs.putInt2(getApplicationContext(), "Noti_add", 0);
                    if (prefs.getString2(ST_Activity.this, "indroScreen").equals(formattedDate)) {
                        finishAffinity();

                        Intent intent = new Intent(ST_Activity.this, MainActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        finishAffinity();

                        Intent intent = new Intent(ST_Activity.this, OpeningSplashScreen.class);
                        startActivity(intent);
                    }
                }
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("Ad ad error");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("Ad ad Load");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Loads an interstitial only on visits where Noti_list is 0 or 3 and the network is up.
        // The counter handling in onBackPressed makes this the first visit and every third visit
        // after it.
        if (prefs.getInt2(this, "Noti_list") == 0 || prefs.getInt2(this, "Noti_list") == 3) {
            if (AppUtils.isNetworkAvailable(this)) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }


        webView = findViewById(R.id.web);
        scrollView = findViewById(R.id.scrool);

        // Expected extras are idd, Noti_add, title and message. A missing string extra stays null,
        // which later shows up as the text "null" in the sticky title and in the shared text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notificationId = bundle.getInt("idd");
            addFlag = bundle.getInt("Noti_add");
            title = bundle.getString("title");
            message = bundle.getString("message");
            // Stores the flag in preferences because onBackPressed, onResume and the ad callback
            // read Noti_add from there, not from the field. Without extras the value from an
            // earlier visit stays in force.
            prefs.putInt2(getApplicationContext(), "Noti_add", addFlag);
            shareTitle = title;
        }

        adsLayout = findViewById(R.id.ads_lay);
        adsLayoutView = findViewById(R.id.ads_layview);

        // Opens from a notification get this banner, and other opens get
        // MainActivity.showAdInLayout in onResume, so only one of the two fills adsLayout.
        if (prefs.getInt2(this, "Noti_add") == 1) {
            System.out.println("===Ad from noti");
            loadBannerAd(adsLayout);
        }

        // Consuming the long click suppresses WebView text selection and its context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        TextView textView = findViewById(R.id.sticky);
        textView.setText("" + shareTitle);

        AppBarLayout appbar = findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsing_toolbar = findViewById(R.id.collapsing_toolbar);

        webView.getSettings().setJavaScriptEnabled(true);
        // Wraps the message in a page with a 20px body font and a font face loaded from the app's
        // assets. It is built even when the message is a URL, and a null message puts the word
        // null in the body.
        String htmlText = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style> " +
                "body { font-size:20px; }" +
                " table { font-size:20px; <font face='bamini'> }" +
                "</style>" +
                "<style> " +
                "@font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') }" +
                "</style>" +
                "</head>" +
                "<body><br><br><br>" + message + "</body></html>";

        // Messages starting with "http" are opened as pages, anything else is shown as HTML
        if (message != null) {
            if (message.length() > 4) {
                if (("" + message.substring(0, 4)).equals("http")) {
                    webView.loadUrl("" + message);
                } else {
                    // An empty base URL and a null history URL mean relative links in the message
                    // have no base to resolve against.
                    webView.loadDataWithBaseURL("", "" + htmlText, "text/html", "utf-8", null);
                }
            } else {
                webView.loadDataWithBaseURL("", "" + htmlText, "text/html", "utf-8", null);
            }
        } else {
            webView.loadDataWithBaseURL("", "" + htmlText, "text/html", "utf-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    AppUtils.createProgressDialog(ST_Activity.this, "ஏற்றுகிறது. காத்திருக்கவும்", Boolean.TRUE).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses whatever dialog AppUtils.progressDialog holds. The catch covers that
                // field being null or already dismissed.
                try {
                    AppUtils.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close button through the same ad and navigation logic as the system
                // back key.
                onBackPressed();
            }
        });

        FloatingActionButton fab_share = findViewById(R.id.fab_share);
        fab_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Html.fromHtml strips tags so only readable text is shared. The "" + prefix turns
                // a null message into the text "null" instead of throwing.
                String extractPlainText = Html.fromHtml("" + message).toString();
                String formattedText = TextFormatter.format(0, extractPlainText);
                String shareText = shareTitle + "\n\n" + formattedText;

                final Dialog dialog = new Dialog(ST_Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView shareList = dialog.findViewById(R.id.share_list);

                // The list is queried again on each tap, and the adapter draws from the same list,
                // so the clicked position indexes straight into shareApps.
                shareApps = queryShareApps();

                if (shareApps != null) {
                    shareList.setAdapter(new ShareAppAdapter(ST_Activity.this, packageManager, shareApps));
                    shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            shareToApp(shareApps.get(position), shareText);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();

            }
        });

        // Marks the shown notification as closed in noti_cal. With no extras the id stays 0, so
        // only a row with id 0 would be touched.
        database.execSQL("update " + notiTable + " set isclose='1' where id='" + notificationId + "'");
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so this activity only ends through finish or
        // finishAffinity. When an ad is ready, leaving waits for the dialog and the ad, and
        // cancelling keeps the user here.
        if (interstitialAd.isAdLoaded()) {
            showExitDialog();
        } else {
            Date c = Calendar.getInstance().getTime();
            System.out.println("Current time => " + c);

            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = df.format(c);


            if (prefs.getInt2(this, "Noti_add") == 1) {
                prefs.putInt2(getApplicationContext(), "Noti_add", 0);
                if (prefs.getString2(ST_Activity.this, "indroScreen").equals(formattedDate)) {
                    finishAffinity();

                    Intent intent = new Intent(ST_Activity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finishAffinity();

                    Intent intent = new Intent(ST_Activity.this, OpeningSplashScreen.class);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        }

        // The counter runs 1, 2, 3, then back to 1. Because 3 also counts as an ad visit, a visit
        // starting at 0 loads an ad, then the visits seeing 1 and 2 do not, and the one seeing 3
        // does again. It also moves on back presses that only open the dialog.
        System.out.println("------xxx Noti_list :" + prefs.getInt2(this, "Noti_list"));
        if (prefs.getInt2(this, "Noti_list") == 0 || prefs.getInt2(this, "Noti_list") == 3) {
            prefs.putInt2(this, "Noti_list", 1);
        } else {
            prefs.putInt2(this, "Noti_list", prefs.getInt2(this, "Noti_list") + 1);
        }
    }


    /**
     * Calendar.MONTH is zero-based, hence the +1. Day and month are not zero-padded, so the key
     * changes at each new day.
     */
    public String todayDate() {
        Calendar c = Calendar.getInstance();
        int mon = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (mon + 1) + "/" + year;
    }

    /**
     * Releases the banner only if one was built, then the interstitial and both database handles.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        interstitialAd.destroy();
        database.close();
        savedDatabase.close();
        super.onDestroy();
    }

    /**
     * Replaces whatever adsLayout holds with a new 50dp-high banner and keeps it in bannerAd so
     * onDestroy can release it. The layout is made visible only once an ad actually loads, and
     * errors are only logged.
     */
    public void loadBannerAd(final LinearLayout adsLayout) {
        bannerAd = new AdView(this, getString(R.string.banner_other_page), AdSize.BANNER_HEIGHT_50);
        try {
            adsLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Add the ad view to your activity layout
        adsLayout.addView(bannerAd);

        // Request an ad
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println(adError.getErrorCode() + "load faild" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        };
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records in preferences, under "open" plus today's date, that the app was opened today;
        // this key is set once per day.
        if (prefs.getInt2(this, "open" + todayDate()) == 0) {
            prefs.putInt2(this, "open" + todayDate(), 1);
        }

        // The ad area is hidden first and shown again only while the network is available, so the
        // offline state is refreshed on every resume.
        adsLayoutView.setVisibility(View.GONE);

        if (AppUtils.isNetworkAvailable(this)) {
            adsLayoutView.setVisibility(View.VISIBLE);
            if (prefs.getInt2(this, "Noti_add") != 1) {
                MainActivity.showAdInLayout(this, adsLayout);
            }
        }
    }
}
