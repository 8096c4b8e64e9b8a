/*
 * Shows a paged reader for one health topic and lets the user copy or share the text of the
 * current page. Each page is a ContentFragment; the page-scroll callback looks up that page's HTML
 * in the diseasecontent table and keeps it in contentHtml, which the copy and share buttons then
 * read. A settings popup opens dialogs for line spacing, text size and font. Each dialog stores
 * its choice in preferences and then resets the pager adapter so the pages are rebuilt at the
 * saved position. On leaving, an interstitial ad may be shown, and a counter kept in preferences
 * decides on which visits that ad is loaded.
 */
package brinoria.tamil.healthtips.UdalAarokiyam;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.PushNotification.TextFormatter;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.ShareAppAdapter;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * Pages are numbered by index into UdalAarokiyamSub.sampleList. The topic comes from the intent
 * extras "s2" and "count". The last viewed page, the reading settings and the exit-ad counter are
 * stored through PrefsHelper, so they outlast the activity.
 */
public class UdalAarokiyamContent extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy. Page lookups do not use it; they go through a
     * new DatabaseHelper each time.
     */
    SQLiteDatabase database;
    /**
     * pageTotal is the pager's page count and is set before the adapter is attached. textSize and
     * lineSpace hold the last values picked on the seek bars, already offset into their real
     * ranges.
     */
    int pageTotal = 0, textSize = 0, lineSpace = 0;
    /**
     * These static fields and pageCount below belong to the class, not to one screen, so each new
     * instance overwrites them during onCreate.
     */
    public static FloatingActionButton copyButton;
    public static RelativeLayout prenextLayout;

    TextView seekLabelText, seekSizeText, titleText, copyText, rFontText, countText;
    String fontTagA = "", fontTagB = "", fontTagC = "", fontTagD = "";

    RadioGroup fontGroup;
    RadioButton fontRadioA, fontRadioB, fontRadioC, fontRadioD;
    LinearLayout adsLayout;
    SharedPreferences prefs;
    SeekBar sizeSeekBar;
    InterstitialAd exitAd;
    RelativeLayout adsLayoutView;

    List<ResolveInfo> shareApps;
    Cursor cursor;
    /**
     * HTML of the page the scroll callback last reported. Copy and share both convert it to plain
     * text, so it stays empty until that callback has run once.
     */
    String contentHtml = "";
    DatabaseHelper dbHelper;
    ClipboardManager clipboardManager;
    ClipData clipData;
    String shareText, subtitle = "";
    /**
     * Page count as a string from the intent extra "count". It is parsed with Integer.parseInt
     * wherever the counter or the end-of-range checks need it.
     */
    public static String pageCount = "";
    ContentPagerAdapter pagerAdapter;
    ImageView settingsButton, shareImage, previousButton, nextButton;

    ViewPager viewPager;
    PopupWindow popupWindow;
    TextView lineSpacesText, fontText, fontStyleText;
    public static FloatingActionButton shareButton;
    PrefsHelper prefsHelper = new PrefsHelper();
    /**
     * Set to 1 while the settings popup is showing and back to 0 when it closes. Back handling and
     * the toolbar arrow close the popup first whenever it is 1.
     */
    int popupOpen = 0;

    /**
     * Wraps the text with the header, URL, footer1, URL and footer2 string resources, in that
     * order, and opens the chosen app with it. One package gets a URI-based intent; any other
     * target gets an explicit-component send.
     */
    private void shareViaApp(ResolveInfo ri, String text, String title) {
        Intent share_intent;
        if (ri.activityInfo.packageName.equals("com.whatsapp")) {

            share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("text/*");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, "" + title);
            // Uri.encode escapes the whole composed message, so newlines and non-ASCII Tamil text
            // survive as one query value.
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + text + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2)));
            share_intent.setAction(Intent.ACTION_VIEW);
            share_intent.setData(uri);
            share_intent.setPackage("com.whatsapp");
            startActivity(share_intent);

        } else {
            share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_SUBJECT, "" + title);
            share_intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + text + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2));
            // The intent is aimed at the exact activity from the ResolveInfo the user picked, so
            // no system chooser appears.
            share_intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            share_intent.setType("text/*");
            startActivity(share_intent);
        }
    }

    /**
     * Asks the package manager for every activity that accepts ACTION_SEND with text/plain, using
     * flags 0. The result fills the share dialog's list, and its list index is what the click
     * handler passes back to shareViaApp.
     */
    private List<ResolveInfo> getShareTargets() {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");
        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    /**
     * Asks the user to confirm leaving. Only the yes path shows the interstitial, and the ad
     * listener's dismiss callback then calls finish(). The no path only closes the dialog and
     * stays on the page.
     */
    public void showExitDialog() {

        final Dialog dialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.rate);
        TextView text = dialog.findViewById(R.id.textView1);
        text.setText("\u0b87\u0ba8\u0bcd\u0ba4 \u0baa\u0b95\u0bc1\u0ba4\u0bbf\u0baf\u0bbf\u0bb2\u0bbf\u0bb0\u0bc1\u0ba8\u0bcd\u0ba4\u0bc1 \u0bb5\u0bc6\u0bb3\u0bbf\u0baf\u0bc7\u0bb1 \u0bb5\u0bc7\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bbe?");

        Button yes = dialog.findViewById(R.id.button2);
        Button no = dialog.findViewById(R.id.button1);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This is reached only when onBackPressed saw the ad report loaded. The activity
                // then ends in onInterstitialDismissed, not here.
                exitAd.show();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }


    /**
     * If the popup is open, back only closes it. Otherwise the exit ad is offered when loaded, and
     * the "exit_add" counter is advanced. Trace from 0: the ad loads, is offered, the counter goes
     * to 3 and then 1. On later visits nothing is loaded, so back finishes and the counter moves
     * 1→2→3. At 3, onCreate loads the ad again and the cycle repeats.
     */
    @Override
    public void onBackPressed() {


        if (popupOpen == 1) {
            popupWindow.dismiss();
            popupOpen = 0;
        } else {
            // If the ad was never loaded or failed to load, the activity finishes at once and the
            // counter still advances below.
            if (exitAd.isAdLoaded()) {
                showExitDialog();
                // Writing 3 here sends the check below to its else branch, which resets the
                // counter to 1 right after an ad has been offered.
                prefsHelper.putInt2(UdalAarokiyamContent.this, "exit_add", 3);
            } else {
                finish();
            }
            System.out.println("------xxx exit_add :" + prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add"));
            // Values 1 and 2 step up by one. 0 (first run) and 3 (just offered, or the loading
            // visit) both restart at 1.
            if ((prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add") != 0) && (prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add") != 3)) {
                int exitad = prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add") + 1;
                prefsHelper.putInt2(UdalAarokiyamContent.this, "exit_add", exitad);
            } else {
                prefsHelper.putInt2(UdalAarokiyamContent.this, "exit_add", 1);
            }

        }
    }

    /**
     * Sets up the full-screen layout, the exit ad, the pager at the saved page, the prev/next,
     * copy, share and settings controls, and a one-time help dialog. pageTotal must be set before
     * the adapter is created, because getCount reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewpager);
        // Full screen is requested once the content view has made the window's decor. Newer
        // platforms hide the status bar through the insets controller; older ones use
        // FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        // The ad object is always created, even on visits where it is not loaded, because
        // onBackPressed calls isAdLoaded on it.
        exitAd = new InterstitialAd(UdalAarokiyamContent.this, getString(R.string.ins_category_exit));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                System.out.println("Ad ad error");
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                System.out.println("Ad ad Load");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                System.out.println("Ad ad display");

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {


                System.out.println("Ad ad dismis");
                // Closing the interstitial ends the screen, so the yes button in the exit dialog
                // leaves through this path.
                finish();

            }
        };
        // The ad is requested only when the counter is 0 or 3, which in the cycle traced in
        // onBackPressed is about one visit in three.
        if (prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add") == 0 || (prefsHelper.getInt2(UdalAarokiyamContent.this, "exit_add") == 3)) {
            exitAd.loadAd(
                    exitAd.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        }

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.setlayout, null);
        // The popup view is inflated once and reused. Its three option views are looked up and
        // given listeners each time the popup opens.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow uses the same order as the back key: close an open popup
                // first, otherwise run the full back handling.
                if (popupOpen == 1) {
                    popupWindow.dismiss();
                    popupOpen = 0;
                } else {
                    onBackPressed();
                }
            }
        });
        // A private database handle kept for this activity's lifetime and released in onDestroy.
        database = openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
        final String title = getIntent().getExtras().getString("title");
        prefsHelper = new PrefsHelper();

        prefs = getSharedPreferences("", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        previousButton = findViewById(R.id.previous);
        countText = findViewById(R.id.count);
        nextButton = findViewById(R.id.next);
        prenextLayout = findViewById(R.id.prenext);
        copyButton = findViewById(R.id.copy);
        shareButton = findViewById(R.id.share);
        shareImage = findViewById(R.id.share);
        copyText = findViewById(R.id.copytext);
        // One page per entry of the shared sample list. This sets what the adapter's getCount
        // returns.
        pageTotal = UdalAarokiyamSub.sampleList.size();
        System.out.println("posi : " + prefsHelper.getInt2(getApplicationContext(), "position"));
        subtitle = getIntent().getExtras().getString("s2");
        // This count drives the "n/total" label and the end checks, separately from pageTotal.
        pageCount = getIntent().getExtras().getString("count");

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new UdalAarokiyamContent.ContentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Reopens the pager at the last saved page. The settings dialogs save the current page
        // under the same key before they rebuild the pager.
        viewPager.setCurrentItem(prefsHelper.getInt2(getApplicationContext(), "position"));
        titleText = findViewById(R.id.txt);

        // The page listener hides these buttons at the first and last page, so they are only
        // tapped where a neighbouring page exists.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        adsLayout = findViewById(R.id.ads_lay);
        adsLayoutView = findViewById(R.id.ads_layview);
        // onPageScrolled does more than track the scroll: it is where the title, the current
        // page's HTML and the counter are refreshed. onPageSelected only toggles the arrow
        // buttons.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // i is the leftmost page visible during the scroll, so mid-swipe the title and
                // content follow that page until the swipe settles.
                titleText.setText(UdalAarokiyamSub.sampleList.get(i));
                // A new helper is opened and closed on every scroll callback, so each page lookup
                // is self-contained.
                dbHelper = new DatabaseHelper(UdalAarokiyamContent.this);
                // Single quotes are doubled so the values stay inside the SQL string literals
                cursor = dbHelper.query("select * from diseasecontent where sample='" + String.valueOf(UdalAarokiyamSub.sampleList.get(i)).replace("'", "''") + "' and title='" + String.valueOf(subtitle).replace("'", "''") + "'");
                // Reads the first matching row only; the content column of that row becomes the
                // text that copy and share use.
                cursor.moveToFirst();
                contentHtml = cursor.getString(cursor.getColumnIndex("content"));
                cursor.close();
                dbHelper.close();

                // Shows a 1-based position. For example, i = 2 with pageCount "5" gives "3/5".
                countText.setText((i + 1) + "/" + Integer.parseInt(pageCount));
                if (i == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (i == Integer.parseInt(pageCount) - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                }
                // With a single page there is nothing to step to, so the whole prev/next bar is
                // removed. This check runs after the branches above, so it wins over their
                // visibility settings.
                if (Integer.parseInt(pageCount) == 1) {
                    prenextLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // Repeats the arrow visibility rules for the page that was settled on, so the buttons
            // are right even without further scrolling.
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (i == Integer.parseInt(pageCount) - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                }

            }
        });

        // Copies the current page to the clipboard with the same header, URL and footer wrapping
        // that sharing uses.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Html.fromHtml removes the stored markup. The "" prefix turns a null contentHtml
                // into the text "null" instead of failing.
                String plainText = Html.fromHtml("" + contentHtml).toString();
                clipData = ClipData.newPlainText("Text Label", getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + TextFormatter.format(0, "" + plainText) + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2));
                clipboardManager.setPrimaryClip(clipData);
                AppUtils.showToast(UdalAarokiyamContent.this,"நகலெடுக்கப்பட்டது");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Converts the current page to plain text before the share dialog opens. The list
                // click handler below sends plainText with U+FFFC characters removed.
                String plainText = Html.fromHtml("" + contentHtml).toString();
                shareText = TextFormatter.format(0, "" + plainText);
                final Dialog shareDialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                shareDialog.setContentView(R.layout.share_dialog);
                ListView shareList = shareDialog.findViewById(R.id.share_list);
                // Share targets are looked up again on every tap, so apps installed since the last
                // tap show up. The list index maps straight to this list.
                shareApps = getShareTargets();
                if (shareApps != null) {
                    shareList.setAdapter(new ShareAppAdapter(UdalAarokiyamContent.this, UdalAarokiyamContent.this.getPackageManager(), shareApps));
                    shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // U+FFFC is the object-replacement character Html.fromHtml leaves
                            // where an embedded object such as an image stood. Removing it keeps
                            // placeholder glyphs out of the shared text.
                            shareViaApp(shareApps.get(i), "" + plainText.replaceAll("\ufffc", ""), "உடல்நலம் ஆரோக்கியம்");
                            shareDialog.dismiss();
                        }
                    });
                }
                shareDialog.show();
            }
        });

        settingsButton = findViewById(R.id.settings);
        // Toggles the settings popup. When it is open, the three option views each open a dialog
        // that saves the current page, stores a setting and rebuilds the pager.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // popupOpen is not cleared here. The dismiss listener set on opening clears it 100
                // ms later.
                if (popupOpen == 1) {
                    popupWindow.dismiss();
                } else {
                    popupOpen = 1;
                    // A background drawable together with outside-touchable lets a tap outside the
                    // popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, view.getHeight());
                    popupWindow.showAsDropDown(view);
                    // Clearing popupOpen is delayed by 100 ms. A settings tap that lands within
                    // that window still sees 1 and dismisses instead of reopening the popup.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Handler handler
                                    = new Handler(Looper.myLooper());
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            popupOpen = 0;
                                        }
                                    },
                                    100);
                        }
                    });
                    lineSpacesText = popupView.findViewById(R.id.linespaces);
                    fontText = popupView.findViewById(R.id.font);
                    fontStyleText = popupView.findViewById(R.id.fontstyle);

                    lineSpacesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page is saved before any change, because each rebuild below
                            // reattaches the adapter and jumps back to this saved index.
                            prefsHelper.putInt2(UdalAarokiyamContent.this, "position", viewPager.getCurrentItem());
                            final Dialog dialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            dialog.setContentView(R.layout.linespace);
                            seekSizeText = dialog.findViewById(R.id.seeksize);
                            sizeSeekBar = dialog.findViewById(R.id.seekbar);
                            seekLabelText = dialog.findViewById(R.id.txt1);

                            // A stored 0 means no line spacing was chosen yet, so the slider shows
                            // its minimum, 20.
                            if (prefsHelper.getInt2(getApplicationContext(), "linespace") == 0) {
                                sizeSeekBar.setProgress(0);
                                seekSizeText.setText("20");
                            } else {
                                int size = prefsHelper.getInt2(getApplicationContext(), "linespace");
                                // Stored spacing maps to slider progress by subtracting 20. For
                                // example, 28 is shown at progress 8.
                                sizeSeekBar.setProgress(size - 20);
                                seekSizeText.setText("" + size);
                            }

                            // Progress runs from 0 to 20, which gives spacing values from 20 to
                            // 40.
                            sizeSeekBar.setMax(20);

                            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Every slider step is saved at once. For example, progress 5
                                    // stores 25.
                                    lineSpace = i + 20;
                                    seekSizeText.setText("" + lineSpace);
                                    prefsHelper.putInt2(getApplicationContext(), "linespace", lineSpace);
                                    // Setting the same adapter again makes the pager drop and
                                    // recreate its fragments, so the new setting takes effect. The
                                    // next line then returns to the saved page.
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(prefsHelper.getInt2(getApplicationContext(), "position"));
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            dialog.show();
                            popupWindow.dismiss();
                        }
                    });

                    fontText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prefsHelper.putInt2(UdalAarokiyamContent.this, "position", viewPager.getCurrentItem());
                            final Dialog dialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            dialog.setContentView(R.layout.activity_settings);
                            seekSizeText = dialog.findViewById(R.id.seeksize);
                            sizeSeekBar = dialog.findViewById(R.id.seekbar);
                            seekLabelText = dialog.findViewById(R.id.txt1);

                            // Text size follows the same scheme as line spacing with a base of 15:
                            // a stored 0 shows 15, and a stored 22 sits at progress 7.
                            if (prefsHelper.getInt2(getApplicationContext(), "TextSize") == 0) {
                                sizeSeekBar.setProgress(0);
                                seekSizeText.setText("15");
                            } else {
                                int size = prefsHelper.getInt2(getApplicationContext(), "TextSize");
                                sizeSeekBar.setProgress(size - 15);
                                seekSizeText.setText("" + size);
                            }

                            // Progress 0 to 15 gives sizes from 15 to 30.
                            sizeSeekBar.setMax(15);

                            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // For example, progress 3 stores a text size of 18 and
                                    // rebuilds the pager.
                                    textSize = i + 15;
                                    seekSizeText.setText("" + textSize);
                                    prefsHelper.putInt2(getApplicationContext(), "TextSize", textSize);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(prefsHelper.getInt2(getApplicationContext(), "position"));
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            dialog.show();
                            popupWindow.dismiss();
                        }
                    });

                    fontStyleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prefsHelper.putInt2(UdalAarokiyamContent.this, "position", viewPager.getCurrentItem());
                            final Dialog dialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            dialog.setContentView(R.layout.fontstyle);
                            rFontText = dialog.findViewById(R.id.rfont);
                            fontGroup = dialog.findViewById(R.id.fontgroup);
                            fontRadioA = dialog.findViewById(R.id.fonta);
                            fontRadioB = dialog.findViewById(R.id.fontb);
                            fontRadioC = dialog.findViewById(R.id.fontc);
                            fontRadioD = dialog.findViewById(R.id.fontd);
                            // Each radio button is drawn in the font it stands for, so the choice
                            // can be judged by sight.
                            Typeface comicTypeface = Typeface.createFromAsset(UdalAarokiyamContent.this.getAssets(), "TSCu_Comic.ttf");
                            Typeface fontATypeface = Typeface.createFromAsset(UdalAarokiyamContent.this.getAssets(), "fonta.ttf");
                            Typeface fontDTypeface = Typeface.createFromAsset(UdalAarokiyamContent.this.getAssets(), "fontd.ttf");
                            Typeface sundaramTypeface = Typeface.createFromAsset(UdalAarokiyamContent.this.getAssets(), "Uni Ila.Sundaram-06.ttf");

                            fontRadioA.setTypeface(comicTypeface);
                            fontRadioB.setTypeface(fontATypeface);
                            fontRadioC.setTypeface(fontDTypeface);
                            fontRadioD.setTypeface(sundaramTypeface);

                            // The tag is the asset file name, and that name is what gets stored
                            // under "font" when the button is checked.
                            fontRadioA.setTag("TSCu_Comic.ttf");
                            fontRadioB.setTag("fonta.ttf");
                            fontRadioC.setTag("fontd.ttf");
                            fontRadioD.setTag("Uni Ila.Sundaram-06.ttf");

                            // The listener is attached before the stored font's button is checked
                            // below. Checking that button fires it, so the same value is saved
                            // again and the pager is rebuilt once as the dialog opens.
                            fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                                    if (checkedRadioButtonId == R.id.fonta) {
                                        fontTagA = fontRadioA.getTag().toString();
                                        prefsHelper.putString2(getApplicationContext(), "font", "" + fontTagA);
                                    } else if (checkedRadioButtonId == R.id.fontb) {
                                        fontTagB = fontRadioB.getTag().toString();
                                        prefsHelper.putString2(getApplicationContext(), "font", "" + fontTagB);
                                    } else if (checkedRadioButtonId == R.id.fontc) {
                                        fontTagC = fontRadioC.getTag().toString();
                                        prefsHelper.putString2(getApplicationContext(), "font", "" + fontTagC);
                                    } else if (checkedRadioButtonId == R.id.fontd) {
                                        fontTagD = fontRadioD.getTag().toString();
                                        prefsHelper.putString2(getApplicationContext(), "font", "" + fontTagD);
                                    }
                                    // The pager is rebuilt after any font change so the pages pick
                                    // up the new font, then returns to the saved page.
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(prefsHelper.getInt2(getApplicationContext(), "position"));
                                }
                            });

                            // Restores the checked button from the stored file name. If the stored
                            // name matches none of the four, no button starts checked.
                            if (prefsHelper.getString2(getApplicationContext(), "font").equals("TSCu_Comic.ttf")) {
                                fontRadioA.setChecked(true);
                            } else if (prefsHelper.getString2(getApplicationContext(), "font").equals("fonta.ttf")) {
                                fontRadioB.setChecked(true);
                            } else if (prefsHelper.getString2(getApplicationContext(), "font").equals("fontd.ttf")) {
                                fontRadioC.setChecked(true);
                            } else if (prefsHelper.getString2(getApplicationContext(), "font").equals("Uni Ila.Sundaram-06.ttf")) {
                                fontRadioD.setChecked(true);
                            }
                            dialog.show();
                            popupWindow.dismiss();
                        }
                    });

                }


            }
        });
        // A help dialog shown only on the first opening. The flag is set before it is shown, so it
        // is not shown again even if the user leaves without pressing ok.
        if (prefsHelper.getInt2(getApplicationContext(), "Show") == 0) {
            prefsHelper.putInt2(getApplicationContext(), "Show", 1);
            final Dialog dialog = new Dialog(UdalAarokiyamContent.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.dialog);
            TextView choose = dialog.findViewById(R.id.choose);
            Button ok = dialog.findViewById(R.id.ok);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Because the dialog cannot be cancelled, the ok button is its only way out.
            dialog.setCancelable(false);
        }
    }

    /**
     * The ad area is hidden first and shown only when a network connection is found, so without a
     * connection no empty ad space is left.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adsLayoutView.setVisibility(View.GONE);

        if (MainActivity.isNetworkConnected(UdalAarokiyamContent.this)) {
            adsLayoutView.setVisibility(View.VISIBLE);

            MainActivity.showAdInLayout(UdalAarokiyamContent.this, adsLayout);
        }
    }

    /**
     * Closes the handle opened in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }


    /**
     * Builds the fragments for the pager. The whole set is recreated whenever the activity sets
     * this adapter on the pager again.
     */
    private class ContentPagerAdapter extends FragmentStatePagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads pageTotal, which onCreate sets from the sample list size before the adapter is
            // attached.
            return pageTotal;
        }

        /**
         * Each page is a new ContentFragment given its index as "page_position" and the topic
         * subtitle as "s3". The "" prefix turns a null subtitle into the string "null".
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ContentFragment();
            Bundle args = new Bundle();
            args.putInt("page_position", position);

            args.putString("s3", "" + subtitle);
            fragment.setArguments(args);
            return fragment;
        }
    }

}
