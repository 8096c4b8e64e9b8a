/*
 * Displays a previously saved BMI record, read from intent extras, as read-only text. Leaving the
 * screen is tied to a Facebook Audience Network interstitial, rationed by the "exit_add"
 * preference counter. onCreate loads the ad only when the counter is 0 or 3, and onBackPressed
 * moves the counter forward on each back press. When an ad is loaded, back opens a confirm dialog
 * whose OK shows the ad, and the ad's dismiss callback finishes the activity; otherwise the
 * activity finishes at once.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.AppUtils;

public class Bmirangeview extends AppCompatActivity {
ImageView backButton;
TextView  scoreView, range1View, range2View, range3View, range4View;
TextView nameView,ageView,rangeView;
TextView weightView, heightView,categoriesView, tcategoriesView;
InterstitialAd interstitialAd;
String weight = "";
String height = "";
String range="";
String category="";
String tamilFont="";
String personName = "" ,age="";
PrefsHelper prefs = new PrefsHelper();
/**
 * Reuses the rate layout with its text replaced; button2 acts as OK and button1 as cancel. OK does
 * not finish the activity itself, because finishing waits for the interstitial's dismiss callback.
 * Cancel keeps the user on the screen.
 */
public void showExitDialog() {

        final Dialog dialog = new Dialog(Bmirangeview.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.rate);

        TextView textView = dialog.findViewById(R.id.textView1);
        textView.setText("இந்த பகுதியிலிருந்து வெளியேற வேண்டுமா?");
        Button okBtn = dialog.findViewById(R.id.button2);
        Button cancelBtn = dialog.findViewById(R.id.button1);
        okBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                dialog.dismiss();
                interstitialAd.show();

        }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                dialog.dismiss();
        }
        });
        dialog.show();
        }

    @Override
    public void onBackPressed() {

        // isAdLoaded() is also false when onCreate skipped loading, so those visits exit
        // immediately.
        if (interstitialAd.isAdLoaded()) {
            showExitDialog();
            prefs.putInt2(this, "exit_add", 3);
        } else {
            finish();
        }
        System.out.println("------xxx exit_add :" + prefs.getInt2(this, "exit_add"));
        // Worked trace from 0: the ad loads, back sets 3 and then 1. The next two visits skip
        // loading and step the counter to 2 and then 3. The visit after that loads again, so the
        // ad is offered roughly every third visit.
        if (prefs.getInt2(this, "exit_add") == 0 || prefs.getInt2(this, "exit_add") == 3) {
            prefs.putInt2(this, "exit_add", 1);
        } else {
            prefs.putInt2(this, "exit_add", prefs.getInt2(this, "exit_add") + 1);
        }
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmirangeview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The placement id comes from a string resource; the ad object is always created and later
        // destroyed in onDestroy, but loading is conditional.
        interstitialAd = new InterstitialAd(Bmirangeview.this, getString(R.string.ins_category_exit));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("Ad ad display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                System.out.println("Ad ad dismis");
                // Completes the exit that the confirm dialog's OK started.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load and display errors are only printed; no retry is made.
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
        if (prefs.getInt2(this, "exit_add") == 0 || prefs.getInt2(this, "exit_add") == 3) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
toolbar.setNavigationOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
});

        scoreView = findViewById(R.id.score);
        range1View = findViewById(R.id.range1);
        range2View = findViewById(R.id.range2);
        range3View = findViewById(R.id.range3);
        range4View = findViewById(R.id.range4);

        nameView = findViewById(R.id.text_name);
        ageView = findViewById(R.id.text_age);
        rangeView = findViewById(R.id.range);

        weightView = findViewById(R.id.weight);
        heightView = findViewById(R.id.height);
        categoriesView = findViewById(R.id.categories);
        tcategoriesView = findViewById(R.id.tcategories);


        // TYPE_NULL keeps these fields from taking keyboard input.
        weightView.setInputType(InputType.TYPE_NULL);
        heightView.setInputType(InputType.TYPE_NULL);

        rangeView.setInputType(InputType.TYPE_NULL);

        categoriesView.setInputType(InputType.TYPE_NULL);

        backButton = findViewById(R.id.back);
        // Requires extras on the intent; these keys differ from the ones Bmirange reads.
        personName = getIntent().getExtras().getString("name");
        age = getIntent().getExtras().getString("age");
        weight = getIntent().getExtras().getString("weight1");
        height = getIntent().getExtras().getString("height1");
        range = getIntent().getExtras().getString("range1");
        category = getIntent().getExtras().getString("category1");
        tamilFont = getIntent().getExtras().getString("tamilfont");

        rangeView.setText(" - "+range);

        weightView.setText(" - "+weight + " kg ");

        heightView.setText(" - "+height + " cm ");
        // getString returns null for an absent key, so the Tamil text is appended only when
        // present, directly after the category with no separator.
        if(tamilFont == null){
            categoriesView.setText(category);

        }
        else{
            categoriesView.setText(category+tamilFont);
        }

        nameView.setText("பெயர் : "+personName);
        ageView.setText("வயது : "+age);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




}

    @Override
    protected void onDestroy() {
        // Releases the interstitial created in onCreate.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LinearLayout adsLayout = findViewById(R.id.ads_lay);
        RelativeLayout adsLayoutView = findViewById(R.id.ads_layview);

        // The banner area is hidden by default and shown and filled only when a network is
        // available, re-checked on every resume.
        adsLayoutView.setVisibility(View.GONE);

        if (AppUtils.isNetworkAvailable(this)) {
            adsLayoutView.setVisibility(View.VISIBLE);
            MainActivity.showAdInLayout(this, adsLayout);
        }
    }
}
