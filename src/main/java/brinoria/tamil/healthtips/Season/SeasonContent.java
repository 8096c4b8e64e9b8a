/*
 * Shows all tips of one season group as swipeable pages, with one WebView per page. onCreate reads
 * the title, subtitle and start position from the launching intent. It loads the rows of the
 * season table that match that title into tips and hands the list to TipPagerAdapter, which
 * renders each page's HTML using the text size, line spacing and font kept in PrefsHelper. The
 * settings popup edits those prefs, then resets the adapter and returns to the saved position so
 * the pages rebuild with the new values. Copy and share wrap the current tip's text in header,
 * link and footer strings, and back navigation counts exits in the exit_add pref to decide when
 * the exit interstitial is loaded.
 */
package brinoria.tamil.healthtips.Season;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.ScrollViewExt;
import brinoria.tamil.healthtips.ShareAppAdapter;
import brinoria.tamil.healthtips.database.DatabaseHelper;
import brinoria.tamil.healthtips.model.HealthTip;
import brinoria.tamil.healthtips.PushNotification.TextFormatter;

/**
 * State is shared between the listeners set up in onCreate and the inner adapter: position tracks
 * the page in view, currentTip is what copy and share act on, and webView is the page that night
 * mode recolours.
 */
public class SeasonContent extends AppCompatActivity {

    Cursor cursor;
    TextView titleText;
    TextView copyText;
    TextView fontSizeText;
    TextView lineSpaceText;
    TextView seekSizeText;
    TextView dialogText;
    TextView fontStyleText;
    TextView fontTitle;
    TextView countText;
    ClipboardManager clipboard;
    ClipData clipData;
    PopupWindow settingsPopup;
    RadioGroup fontGroup;
    RadioButton fontButtonA;
    RadioButton fontButtonB;
    RadioButton fontButtonC;
    RadioButton fontButtonD;
    SeekBar seekBar;
    RelativeLayout nightModeLayout;
    Switch nightModeSwitch;
    /**
     * Filled each time the share dialog opens. The dialog's item listener indexes into it, so list
     * rows and entries stay in the same order.
     */
    List<ResolveInfo> shareApps;
    /**
     * Loaded in onCreate only on some visits, decided by the exit_add counter. onBackPressed
     * checks isAdLoaded to choose between the exit dialog and a plain finish.
     */
    InterstitialAd exitAd;
    Toolbar toolbar;
    String title;
    String subTitle;
    ViewPager viewPager;
    TipPagerAdapter pagerAdapter;
    /**
     * Assigned only in onPageScrolled. Copy and share read its content.
     */
    HealthTip currentTip;
    ImageView previousButton;
    ImageView nextButton;
    RelativeLayout preNextLayout;
    FloatingActionButton copyButton;
    ImageView shareButton;
    FloatingActionButton shareFab;
    ImageView settingsButton;
    LinearLayout adsLayout;
    RelativeLayout adsLayView;
    DatabaseHelper dbHelper;
    /**
     * Set by TipPagerAdapter.setPrimaryItem to the WebView of the page the pager treats as
     * current. It is the only view the night-mode toggle recolours.
     */
    WebView webView;
    PrefsHelper prefs = new PrefsHelper();
    String fontFile = "";
    String fontTagA = "";
    String fontTagB = "";
    String fontTagC = "";
    String fontTagD = "";
    String shareText = "";
    /**
     * textSize and lineSpacing are pixel values for the page CSS. The Temp pair holds the slider
     * value while dragging and is written to prefs only when the thumb is released.
     */
    int textSize = 0;
    int lineSpacing = 0;
    int textSizeTemp = 0;
    int lineSpaceTemp = 0;
    int fontSelected = 1;
    /**
     * Starts as the page index from the intent and is then updated by onPageSelected. Every
     * settings rebuild returns the pager to this index.
     */
    int position = 0;
    /**
     * The same list object is passed to TipPagerAdapter, so the activity and the adapter read the
     * same tips.
     */
    ArrayList<HealthTip> tips = new ArrayList<HealthTip>();
    /**
     * 1 while the settings popup is open, 0 otherwise. Back, the toolbar arrow and the settings
     * button check it so they close the popup before doing anything else.
     */
    int settingsOpen = 0;

    /**
     * Sends text to the app behind the chosen ResolveInfo. The body is the same in both branches:
     * content header, content url, text, footer1, url again, footer2, separated by blank lines.
     * Text is the TextFormatter output that the share dialog stores in shareText.
     */
    private void shareToApp(ResolveInfo info, String text, String appName) {
        String pkgName = info.activityInfo.packageName;
        if (pkgName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + appName);
            // Uri.encode percent-escapes the whole body, so newlines become %0A and spaces %20,
            // which keeps the multi-line message inside the single text query parameter.
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + text + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2)));
            // This ACTION_VIEW replaces the ACTION_SEND set a few lines up, so the intent opens
            // the send URI, and setPackage limits it to the com.whatsapp package.
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + appName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + text + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2));

            // setComponent makes the intent explicit for the exact activity the user picked, so
            // the system shows no chooser.
            sendIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            sendIntent.setType("text/*");
            startActivity(sendIntent);
        }
    }

    /**
     * Lists activities that accept a text/plain ACTION_SEND. The extra text only makes the probe
     * intent look like a real share; this intent is never started. The share dialog lists the
     * result, and shareToApp later uses the picked entry.
     */
    private List<ResolveInfo> queryShareApps() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        PackageManager packageManager = this.getPackageManager();
        return packageManager.queryIntentActivities(sendIntent, 0);
    }

    /**
     * Confirmation shown only when onBackPressed finds the exit ad loaded. It reuses the rate
     * layout with a Tamil prompt. Exit shows the interstitial, and the activity finishes only when
     * that ad is dismissed; Later just closes the dialog and stays on the page.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(SeasonContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.rate);
        TextView message = dialog.findViewById(R.id.textView1);
        message.setText("இந்த பகுதியிலிருந்து வெளியேற வேண்டுமா?");
        Button exit = dialog.findViewById(R.id.button2);
        Button later = dialog.findViewById(R.id.button1);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitAd.show();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With the popup closed, back either offers the exit dialog (ad ready) or finishes directly.
     * In both cases it then advances the exit_add counter, which onCreate reads to decide whether
     * to load the ad on the next visit.
     */
    @Override
    public void onBackPressed() {
        if (settingsOpen == 1) {
            settingsPopup.dismiss();
            settingsOpen = 0;
        } else {
            if (exitAd.isAdLoaded()) {
                showExitDialog();
                // 3 marks that the ad was offered; the counter step below turns it straight back
                // into 1.
                prefs.putInt2(this, "exit_add", 3);
            } else {
                finish();
            }

            System.out.println("------xxx exit_add :" + prefs.getInt2(this, "exit_add"));
            // 0 or 3 resets to 1, any other value increments. Trace from a fresh install: visit
            // with 0 loads the ad, back gives 1; next visit has 1, no ad, back gives 2; then 2, no
            // ad, back gives 3; visit with 3 loads again, and back brings it to 1. So after the
            // first visit the ad is requested on every third visit, even if it is not ready in
            // time.
            if (prefs.getInt2(this, "exit_add") == 0 || prefs.getInt2(this, "exit_add") == 3) {
                prefs.putInt2(this, "exit_add", 1);
            } else {
                int exitCount = prefs.getInt2(this, "exit_add");
                exitCount = exitCount + 1;
                prefs.putInt2(this, "exit_add", exitCount);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_viewpager);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11 (API level 30) and above
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // Below Android 11
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        adsLayout = findViewById(R.id.ads_lay);
        adsLayView = findViewById(R.id.ads_layview);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txt);
        viewPager = findViewById(R.id.viewpager);
        settingsButton = findViewById(R.id.settings);
        copyText = findViewById(R.id.copytext);
        shareButton = findViewById(R.id.share);
        previousButton = findViewById(R.id.previous);
        countText = findViewById(R.id.count);
        nextButton = findViewById(R.id.next);
        preNextLayout = findViewById(R.id.prenext);
        copyButton = findViewById(R.id.copy);
        shareFab = findViewById(R.id.share);
        // title selects the rows, subTitle only seeds the toolbar title until the first page
        // scroll, and position is the page to open on.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getExtras().getString("title");
            subTitle = intent.getExtras().getString("sub_title");
            position = intent.getExtras().getInt("position");
            System.out.println("==result " + title);
            System.out.println("==result " + subTitle);
        }
        dbHelper = new DatabaseHelper(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        // Closes the popup if it is open, otherwise goes through onBackPressed, so the toolbar
        // arrow and system back share the same exit-ad counting.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsOpen == 1) {
                    settingsPopup.dismiss();
                    settingsOpen = 0;
                } else {
                    onBackPressed();
                }
            }
        });
        getSupportActionBar().setTitle("" + subTitle);
        // The placement id comes from a string resource. The listener below is attached only when
        // a load is actually requested.
        exitAd = new InterstitialAd(this, getString(R.string.ins_category_exit));
        // Most callbacks only log. Dismissal is the one that changes state, by finishing the
        // activity.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("Ad ad display");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                System.out.println("Ad ad dismis");
                // Leaving through the exit dialog waits for this, so the activity stays open while
                // the ad is on screen.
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
        // Same 0-or-3 test as onBackPressed. On other counter values no request is made,
        // isAdLoaded stays false, and back finishes at once.
        if (prefs.getInt2(this, "exit_add") == 0 || prefs.getInt2(this, "exit_add") == 3) {
            exitAd.loadAd(exitAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        }
        // The popup and its view are inflated once and reused on every open. Its child views are
        // looked up again each time the settings button opens it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View settingsView = inflater.inflate(R.layout.setlayout, null);
        settingsPopup = new PopupWindow(settingsView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Quotes are doubled so the title cannot break out of the SQL string literal
        cursor = dbHelper.query("select * from season where title ='" + ("" + title).replace("'", "''") + "'");
        // Each row becomes a HealthTip in cursor order, and that order is the page order. An empty
        // result leaves tips empty and the pager with no pages.
        tips.clear();
        if (cursor.getCount() != 0) {

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Columns are looked up by name, so the table needs id, title, sub_title and
                // content columns.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                tips.add(new HealthTip(id, title, subTitle, content));
            }
        }
        // Everything needed is now in tips as plain objects, so the cursor and helper are closed
        // here and later code doesn't touch the database.
        cursor.close();
        dbHelper.close();
        pagerAdapter = new TipPagerAdapter(this, tips);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter; before an adapter is set there are no pages to move to.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Takes the title and counter from the page index, shown 1-based. For example,
                // index 2 with 7 tips shows 3/7.
                currentTip = tips.get(position);
                getSupportActionBar().setTitle("" + currentTip.getSubTitle());
                countText.setText((position + 1) + "/" + tips.size());
                // Previous is hidden on the first page and next on the last page, so the arrow
                // buttons never ask for an index outside the list.
                if (position == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    if (position == tips.size() - 1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Settings changes rebuild the pages and return to this page.
                SeasonContent.this.position = position;
                // Same arrow rule as onPageScrolled, applied when a page becomes selected.
                if (position == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    if (position == tips.size() - 1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page back. The pager then calls onPageSelected, which updates position
                // and the arrows.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        // A stored 0 stands for unset, which gives defaults of 15px text and 20px line spacing.
        // instantiateItem re-reads the same prefs for every page it builds.
        fontFile = prefs.getString2(getApplicationContext(), "font");
        textSize = prefs.getInt2(getApplicationContext(), "TextSize") == 0 ? 15 : prefs.getInt2(getApplicationContext(), "TextSize");
        lineSpacing = prefs.getInt2(getApplicationContext(), "linespace") == 0 ? 20 : prefs.getInt2(getApplicationContext(), "linespace");
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap while the popup is open only closes it; the dismiss listener then
                // clears the flag.
                if (settingsOpen == 1) {
                    settingsPopup.dismiss();
                } else {
                    settingsOpen = 1;
                    settingsPopup.setBackgroundDrawable(new BitmapDrawable());
                    // With a background set, outside touch lets a tap anywhere else close the
                    // popup, which runs the dismiss listener below.
                    settingsPopup.setOutsideTouchable(true);
                    settingsPopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, view.getHeight());
                    settingsPopup.showAsDropDown(view);
                    settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The flag clears 100 ms after dismissal rather than at once, so a
                            // click handled within that window still sees the popup as open.
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    settingsOpen = 0;
                                }
                            }, 100);
                        }
                    });

                    fontSizeText = settingsView.findViewById(R.id.font);
                    fontStyleText = settingsView.findViewById(R.id.fontstyle);
                    lineSpaceText = settingsView.findViewById(R.id.linespaces);
                    nightModeLayout = settingsView.findViewById(R.id.relonee);
                    nightModeSwitch = settingsView.findViewById(R.id.simpleSwitch);
                    nightModeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips night_mode between 0 and 1 and sets the background of webView
                            // only, the page the adapter last made primary. The switch is updated
                            // to match.
                            if (prefs.getInt2(getApplicationContext(), "night_mode") == 0) {
                                prefs.putInt2(getApplicationContext(), "night_mode", 1);
                                webView.setBackgroundResource(R.color.black);
                                nightModeSwitch.setChecked(true);
                            } else {
                                prefs.putInt2(getApplicationContext(), "night_mode", 0);
                                webView.setBackgroundResource(R.color.white);
                                nightModeSwitch.setChecked(false);
                            }
                        }
                    });

                    lineSpaceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The slider covers 0 to 20 and maps to line spacing 20 to 40 px.
                            final Dialog alertDialog = new Dialog(SeasonContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            alertDialog.setContentView(R.layout.linespace);
                            seekSizeText = alertDialog.findViewById(R.id.seeksize);
                            seekBar = alertDialog.findViewById(R.id.seekbar);
                            dialogText = alertDialog.findViewById(R.id.txt);
                            // A stored 0 puts the thumb at 0 and the label at 20. Otherwise the
                            // thumb is the stored value minus 20: stored 27 gives progress 7.
                            if (prefs.getInt2(getApplicationContext(), "linespace") == 0) {
                                seekBar.setProgress(0);
                                seekSizeText.setText("20");
                            } else {
                                int size = prefs.getInt2(getApplicationContext(), "linespace");
                                seekBar.setProgress(size - 20);
                                seekSizeText.setText(String.valueOf(size));
                            }

                            seekBar.setMax(20);
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Progress 7 gives 27. The label follows the drag, but nothing
                                    // is saved until release.
                                    lineSpaceTemp = progress + 20;
                                    seekSizeText.setText(String.valueOf(lineSpaceTemp));
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    prefs.putInt2(getApplicationContext(), "linespace", lineSpaceTemp);
                                    // Setting the adapter again rebuilds the pages so they pick up
                                    // the new pref. setCurrentItem then moves back to the page
                                    // being read.
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                }
                            });

                            alertDialog.show();
                            settingsPopup.dismiss();
                        }
                    });
                    fontSizeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same pattern for text size: the slider covers 0 to 15 and maps to 15
                            // to 30 px.
                            final Dialog alertDialog = new Dialog(SeasonContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            alertDialog.setContentView(R.layout.activity_settings);
                            seekSizeText = alertDialog.findViewById(R.id.seeksize);
                            seekBar = alertDialog.findViewById(R.id.seekbar);
                            dialogText = alertDialog.findViewById(R.id.txt);
                            // A stored 0 shows 15 with the thumb at 0. Stored 18 puts the thumb at
                            // 3.
                            if (prefs.getInt2(getApplicationContext(), "TextSize") == 0) {
                                seekBar.setProgress(0);
                                seekSizeText.setText("15");
                            } else {
                                int size = prefs.getInt2(getApplicationContext(), "TextSize");
                                seekBar.setProgress(size - 15);
                                seekSizeText.setText(String.valueOf(size));
                            }

                            seekBar.setMax(15);
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Progress 3 gives 18 px, which becomes font-size:18px in each
                                    // rebuilt page.
                                    textSizeTemp = progress + 15;
                                    seekSizeText.setText(String.valueOf(textSizeTemp));
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Saved on release, followed by the same adapter reset and
                                    // return to position as the line-spacing dialog.
                                    prefs.putInt2(getApplicationContext(), "TextSize", textSizeTemp);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                }
                            });
                            alertDialog.show();
                            settingsPopup.dismiss();
                        }
                    });
                    // Offers four asset fonts. Each radio button is drawn in its own font and
                    // tagged with that asset's filename, so the tag is exactly what gets stored.
                    fontStyleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog alertDialog = new Dialog(SeasonContent.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            alertDialog.setContentView(R.layout.fontstyle);
                            fontTitle = alertDialog.findViewById(R.id.rfont);
                            fontGroup = alertDialog.findViewById(R.id.fontgroup);
                            fontButtonA = alertDialog.findViewById(R.id.fonta);
                            fontButtonB = alertDialog.findViewById(R.id.fontb);
                            fontButtonC = alertDialog.findViewById(R.id.fontc);
                            fontButtonD = alertDialog.findViewById(R.id.fontd);
                            // The typefaces are loaded from assets each time this dialog opens,
                            // only to preview the choices on the buttons.
                            Typeface comicTypeface = Typeface.createFromAsset(getAssets(), "TSCu_Comic.ttf");
                            Typeface fontaTypeface = Typeface.createFromAsset(getAssets(), "fonta.ttf");
                            Typeface fontdTypeface = Typeface.createFromAsset(getAssets(), "fontd.ttf");
                            Typeface sundaramTypeface = Typeface.createFromAsset(getAssets(), "Uni Ila.Sundaram-06.ttf");
                            fontButtonA.setTypeface(comicTypeface);
                            fontButtonB.setTypeface(fontaTypeface);
                            fontButtonC.setTypeface(fontdTypeface);
                            fontButtonD.setTypeface(sundaramTypeface);
                            fontButtonA.setTag("TSCu_Comic.ttf");
                            fontButtonB.setTag("fonta.ttf");
                            fontButtonC.setTag("fontd.ttf");
                            fontButtonD.setTag("Uni Ila.Sundaram-06.ttf");
                            fontButtonA.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fontTagA = fontButtonA.getTag().toString();
                                    fontSelected = 1;
                                    if (fontSelected != 0) {
                                        // Stores the asset filename under font. instantiateItem
                                        // puts it into the @font-face src of every page rebuilt by
                                        // the adapter reset.
                                        prefs.putString2(getApplicationContext(), "font", "" + fontTagA);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(position);
                                    }
                                }
                            });
                            fontButtonB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fontTagB = fontButtonB.getTag().toString();
                                    fontSelected = 1;
                                    if (fontSelected != 0) {
                                        prefs.putString2(getApplicationContext(), "font", "" + fontTagB);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(position);
                                    }
                                }
                            });
                            fontButtonC.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fontTagC = fontButtonC.getTag().toString();
                                    fontSelected = 1;
                                    if (fontSelected != 0) {
                                        prefs.putString2(getApplicationContext(), "font", "" + fontTagC);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(position);
                                    }
                                }
                            });
                            fontButtonD.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fontTagD = fontButtonD.getTag().toString();
                                    fontSelected = 1;
                                    if (fontSelected != 0) {
                                        prefs.putString2(getApplicationContext(), "font", "" + fontTagD);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(position);
                                    }
                                }
                            });
                            // Pre-checks the button whose tag matches the saved font. A saved
                            // value matching none of the four leaves every button unchecked.
                            if (prefs.getString2(getApplicationContext(), "font").equals("TSCu_Comic.ttf")) {
                                fontButtonA.setChecked(true);
                                fontSelected = 0;
                            } else if (prefs.getString2(getApplicationContext(), "font").equals("fonta.ttf")) {
                                fontButtonB.setChecked(true);
                                fontSelected = 0;
                            } else if (prefs.getString2(getApplicationContext(), "font").equals("fontd.ttf")) {
                                fontButtonC.setChecked(true);
                                fontSelected = 0;
                            } else if (prefs.getString2(getApplicationContext(), "font").equals("Uni Ila.Sundaram-06.ttf")) {
                                fontButtonD.setChecked(true);
                                fontSelected = 0;
                            }

                            alertDialog.show();
                            settingsPopup.dismiss();
                        }
                    });
                }
            }
        });
        // Copies the current tip as plain text. Html.fromHtml strips the markup,
        // TextFormatter.format(0, …) processes the result, and it gets the same header, link and
        // footer wrapping as shareToApp.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String html = currentTip.getContent();
                System.out.println("===copy " + html);
                String content = Html.fromHtml(html).toString();
                clipData = ClipData.newPlainText("Text Label", getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + TextFormatter.format(0, "" + content) + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url) + "\n\n" + getResources().getString(R.string.content_footer2));
                clipboard.setPrimaryClip(clipData);
                AppUtils.showToast(SeasonContent.this, "நகலெடுக்கப்பட்டது");

            }
        });
        // The text is prepared once into shareText before the dialog opens, so every target in the
        // list gets the same string.
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = Html.fromHtml("" + currentTip.getContent()).toString();
                System.out.println("===copy " + content);
                shareText = TextFormatter.format(0, "" + content);
                final Dialog dialog = new Dialog(SeasonContent.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView listView = dialog.findViewById(R.id.share_list);
                shareApps = queryShareApps();
                // Rows are shown only when the query returned a list. Inside the click listener,
                // position is the list row, not the page field, and it indexes shareApps directly.
                if (shareApps != null) {
                    listView.setAdapter(new ShareAppAdapter(SeasonContent.this, getPackageManager(), shareApps));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The fixed Tamil string is passed as the subject.
                            shareToApp(shareApps.get(position), "" + shareText, "உடல்நலம் ஆரோக்கியம்");
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });
        // The Show flag is set to 1 before the hint appears, so the hint is shown only on the
        // first ever visit.
        if (prefs.getInt2(getApplicationContext(), "Show") == 0) {
            prefs.putInt2(getApplicationContext(), "Show", 1);
            final Dialog hintDialog = new Dialog(SeasonContent.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            hintDialog.setContentView(R.layout.dialog);
            TextView choose = hintDialog.findViewById(R.id.choose);
            Button ok = hintDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                }
            });
            hintDialog.show();
            // After this only the OK button closes the hint; back and outside taps are ignored.
            hintDialog.setCancelable(false);
        }
    }

    /**
     * Runs on every resume. The banner container is hidden first and made visible again only when
     * MainActivity reports a network connection, so it stays hidden offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adsLayView.setVisibility(View.GONE);
        if (MainActivity.isNetworkConnected(this)) {
            adsLayView.setVisibility(View.VISIBLE);
            MainActivity.showAdInLayout(this, adsLayout);
        }
    }

    /**
     * Turns each HealthTip into an inflated page whose WebView shows the tip's HTML. Pages are
     * rebuilt from the current prefs whenever the activity resets the adapter.
     */
    private class TipPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        ArrayList<HealthTip> tips;

        public TipPagerAdapter(Context context, ArrayList<HealthTip> tips) {
            this.tips = tips;
        }

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as the key object, so removing that
            // object removes the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check is enough because the key object and the page view are the same
            // object.
            return view == object;
        }

        /**
         * The page on screen is the one whose background night mode changes.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this as pages change, so webView moves to the page currently in
            // focus.
            webView = ((View) object).findViewById(R.id.web);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout, so every position gets a separate WebView.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_diseaseslist1, container, false);
            WebView webview = view.findViewById(R.id.web);
            ScrollViewExt scrollView = view.findViewById(R.id.nested_scrollview);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // Returning true consumes every touch before the WebView handles it.
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            webview.getSettings().setJavaScriptEnabled(true);

            // Reading the prefs here rather than caching them is what lets an adapter reset apply
            // new settings. These lines also overwrite the activity's textSize, lineSpacing and
            // fontFile fields.
            textSize = prefs.getInt2(getApplicationContext(), "TextSize") == 0 ? 15 : prefs.getInt2(getApplicationContext(), "TextSize");
            lineSpacing = prefs.getInt2(getApplicationContext(), "linespace") == 0 ? 20 : prefs.getInt2(getApplicationContext(), "linespace");
            fontFile = prefs.getString2(getApplicationContext(), "font");
            String html = "<!DOCTYPE html> <html> <head> <style> body{ font-size:" + textSize + "px;}</style>" +
                    "<style> body{ line-height:" + lineSpacing + "px; }</style>" +
                    "<style>@font-face { font-family:bamini; src: url(file:///android_asset/" + fontFile + ") } </style>" +
                    "</head>" + SeasonContent.this.tips.get(position).getContent() + "</font></body></html>";
            webview.loadDataWithBaseURL("file:///android_asset/Images/summer1.webp", "" + html, "text/html", "UTF-8", null);
            // The page must be added to the container before it is returned, or the pager would
            // hold a key with no view on screen.
            container.addView(view);
            return view;
        }
    }
}
