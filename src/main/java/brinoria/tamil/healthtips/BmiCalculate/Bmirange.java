/*
 * Shows one BMI result passed in through intent extras as read-only fields with a matching
 * category image. The user can save that result as a row in the "bmivalue" table of the private
 * "Bmi" SQLite database, or share a JPEG snapshot of the card. The same extras fill both the
 * screen and the saved row. Sharing first passes a storage permission check, handled by
 * requestStoragePermission, onRequestPermissionsResult, showPermissionDialog and openAppSettings,
 * which ask the system again or send the user to app settings. The database opened in onCreate is
 * closed in onDestroy.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.CATEGORY_DEFAULT;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.AppUtils;
import brinoria.tamil.healthtips.R;

public class Bmirange extends AppCompatActivity {
ImageView backButton, shareButton,saveButton, dataImage;
TextView  scoreView, range1View, range2View,
        range3View, range4View,  titleView;

RelativeLayout mainLayout;
EditText heightEdit, weightEdit, rangeEdit,categoriesEdit,tcategoriesEdit;
SQLiteDatabase database;
    String gender = "";
    /**
     * Overwritten on every save click; month is stored 1-based, and hour holds a 12-hour value
     * from 1 to 12.
     */
    int day = 0, month = 0, year = 0, hour = 0, minute = 0;
    String categories = "",tamilFont="";
    String age = "";
    String range = "";
    String personname = "";
    /**
     * Zero-padded date and time parts built by the save listener just before the row is written.
     */
    String monthString = "";
    String dayString = "";
    String hourString = "";
    String minuteString = "";

    /**
     * Holds the "per_11" and "permission" integer flags that drive the permission flow.
     */
    PrefsHelper prefs = new PrefsHelper();
    Context context = this;
/**
 * Finishes directly instead of using the default back handling; the toolbar arrow also routes
 * here.
 */
@Override
public void onBackPressed() {
    finish();
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmirange);
        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
toolbar.setNavigationOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
});
        // The handle stays open for the save listener and is closed in onDestroy.
        database = openOrCreateDatabase("Bmi", MODE_PRIVATE, null);
        titleView = findViewById(R.id.txt);
        mainLayout = findViewById(R.id.main);
        scoreView = findViewById(R.id.score);
        range1View = findViewById(R.id.range1);
        range2View = findViewById(R.id.range2);
        range3View = findViewById(R.id.range3);
        range4View = findViewById(R.id.range4);
        rangeEdit = findViewById(R.id.range);
        weightEdit = findViewById(R.id.weight);
        heightEdit = findViewById(R.id.height);
        categoriesEdit = findViewById(R.id.categories);
        tcategoriesEdit = findViewById(R.id.tcategories);
        // TYPE_NULL keeps the soft keyboard from opening, so these EditTexts act as display-only
        // fields.
        weightEdit.setInputType(InputType.TYPE_NULL);
        heightEdit.setInputType(InputType.TYPE_NULL);
        rangeEdit.setInputType(InputType.TYPE_NULL);

            categoriesEdit.setInputType(InputType.TYPE_NULL);

        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share1);
        saveButton = findViewById(R.id.save);

        // Requires the launching intent to carry extras, because getExtras() is dereferenced
        // directly; keys aa, gender, name, b, b1, a, c and d supply the values.
        age = getIntent().getExtras().getString("aa");
        gender = getIntent().getExtras().getString("gender");
        personname = getIntent().getExtras().getString("name");
        Bundle extras = getIntent().getExtras();
        gender = extras.getString("gender");
        categories = extras.getString("b");
        tamilFont = extras.getString("b1");
            // String concatenation turns a missing extra into the text "null" rather than failing.
            categoriesEdit.setText(""+categories);
            categoriesEdit.setCursorVisible(false);
            tcategoriesEdit.setText(""+tamilFont);
            tcategoriesEdit.setCursorVisible(false);

        range = extras.getString("a");
        rangeEdit.setText(" - "+range);
        rangeEdit.setCursorVisible(false);

        // Returning true consumes every touch, so the category fields cannot be focused, selected
        // or scrolled by the user.
        categoriesEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tcategoriesEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        dataImage = findViewById(R.id.imgdata);
        // The first substring that matches wins, for example "Normal" picks the normal-weight
        // image. If none matches, the layout's default image stays. categories must be non-null
        // here.
        if (categories.contains("Underweight")) {
            dataImage.setImageResource(R.drawable.ic_underweight);
        }
        else if (categories.contains("Normal")) {
            dataImage.setImageResource(R.drawable.ic_normalweight);
        }
        else if (categories.contains("Overweight")) {
            dataImage.setImageResource(R.drawable.ic_overweight);
        }
        else if (categories.contains("Obese")) {
            dataImage.setImageResource(R.drawable.ic_opacity);
        }

        // Declared final so the save listener below can capture them for the database row.
        final String weight = getIntent().getExtras().getString("c");
        weightEdit.setText(" - "+weight + " kg ");
        weightEdit.setCursorVisible(false);
        final String height = getIntent().getExtras().getString("d");
        heightEdit.setText(" - "+height + " cm ");
        heightEdit.setCursorVisible(false);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and later without write permission, the tap only starts the permission
                // flow and nothing is shared. Earlier versions grant the permission at install, so
                // the card is shared at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(Bmirange.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    shareCard();
                }
            }
        });



        saveButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Builds two-digit date parts, for example 5 March gives month "03" and day "05".
                Calendar now = Calendar.getInstance();
                year = now.get(Calendar.YEAR);
                month = now.get(Calendar.MONTH) + 1;
                monthString = String.valueOf(month);
                if (monthString.length() == 1) {
                    monthString = "0" + monthString;
                }
                day=now.get(Calendar.DAY_OF_MONTH);
                dayString = String.valueOf(day);
                if (dayString.length()==1){
                    dayString="0"+dayString;
                }

                // HOUR is the 12-hour field, 0 to 11; its 0 is stored as 12, so 12:05 PM is hour
                // "12".
                hour = now.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                hourString = String.valueOf(hour);
                if (hourString.length() == 1) {
                    hourString = "0" + hourString;
                }
                minute=now.get(Calendar.MINUTE);
                minuteString = String.valueOf(minute);
                // The minute column stores the minute together with the AM/PM marker, for example
                // 7 minutes past in the afternoon becomes "07 PM".
                String amPm;
                if (now.get(Calendar.AM_PM)==Calendar.AM){
                    amPm="AM";
                }
                else{
                    amPm="PM";
                }
                if (minuteString.length() == 1){
                    minuteString="0"+minuteString+" "+amPm;
                }
                else{
                    minuteString=minuteString+" "+amPm;
                }

                // Keys must match the bmivalue column names. year is stored as an int, and every
                // other value is stored as a string.
                ContentValues values = new ContentValues();
                values.put("name", personname);
                values.put("gender", gender);
                values.put("Age", age);
                values.put("Weight", weight);
                values.put("Height", height);
                values.put("Range", range);
                values.put("Categories", categories);
                values.put("day", dayString);
                values.put("month", monthString);
                values.put("year", year);
                values.put("hour", hourString);
                values.put("minute", minuteString);
                values.put("tamilfont", tamilFont);
                database.insert("bmivalue", null, values);


                AppUtils.showToast(Bmirange.this,"இந்த விவரங்கள் பட்டியலில் சேர்க்கப்பட்டது");

                // Opens the saved list and finishes, so going back from the list does not return
                // to this card.
                startActivity(new Intent(Bmirange.this, Bmi_listview.class));
                finish();

            }
        });

}

    /**
     * Shown once the system will no longer prompt for storage. It reuses the permission layout
     * with its title replaced, and its OK button opens app settings and then cancels the dialog.
     */
    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.permission_dialog_layout);
        TextView titleText = dialog.findViewById(R.id.txt);
        TextView permission_ok = dialog.findViewById(R.id.permission_ok);
        titleText.setText("இந்த தகவல்களை பகிர app settingsல் உள்ள storage permissions_யை allow செய்ய வேண்டும்");
        permission_ok.setText("சரி");
        dialog.show();

        permission_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                dialog.cancel();
            }
        });
    }

    private void openAppSettings() {
        // The "package:" URI targets this app's own details screen; request code 168 is separate
        // from the 132 used for permission requests.
        Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(CATEGORY_DEFAULT);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 168);
    }

    /**
     * Snapshots mainLayout through its drawing cache and scales it to 500x600 without filtering.
     * It then writes a JPEG at quality 90 to a fixed path and offers it through a share chooser.
     * Any failure is printed and told to the user.
     */
    private void shareCard() {
        // The drawing cache must be enabled and built before getDrawingCache() returns the
        // layout's current pixels.
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        // Scaling to a fixed 500x600 does not keep the layout's aspect ratio, and false selects
        // unfiltered (nearest-neighbour) scaling.
        Bitmap bitmap = Bitmap.createScaledBitmap(mainLayout.getDrawingCache(), 500, 600, false);
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Healthcare/share_image_age");
        myDir.mkdirs();
        // The empty-string concatenations leave the file name as "Health care.jpg"; a leftover
        // copy from an earlier share is deleted first so a fresh image is written.
        File file = new File(myDir + "", "" + "" + "Health care.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file + "");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, "உடல்நலம் ஆரோக்கியம்-BMI கால்குலேட்டர் ");
                share.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.content_footer1) + "\n\n" + this.getResources().getString(R.string.content_url) + "\n\n" + this.getResources().getString(R.string.content_footer2) + "\n\n");
                startActivity(Intent.createChooser(share, "Share Card Using"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(Bmirange.this, "படத்தை பகிர முடியவில்லை");
        }
    }
    /**
     * When "per_11" is 0, it shows a non-cancelable explanation dialog whose OK sets "permission"
     * to 1 and then asks the system only for permissions still missing. When "per_11" is nonzero,
     * after an earlier denial, it asks the system directly without the dialog.
     */
    public void requestStoragePermission() {
        final String[] PERMISSIONS_STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        if (prefs.getInt2(this, "per_11") == 0) {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.permission_dialog_layout);
            TextView permission_ok = dialog.findViewById(R.id.permission_ok);
            dialog.setCancelable(false);
            permission_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    prefs.putInt2(getApplicationContext(), "permission", 1);
                    dialog.dismiss();
                    if (!AppUtils.hasPermissions(Bmirange.this, PERMISSIONS_STORAGE)) {
                        ActivityCompat.requestPermissions(Bmirange.this, PERMISSIONS_STORAGE, 132);
                    }
                }
            });
            dialog.show();
            // Once OK has stored 1, later calls in this branch show the dialog and dismiss it at
            // once.
            if (prefs.getInt2(getApplicationContext(), "permission") == 1) {
                dialog.dismiss();
            }
        } else {
            if (!AppUtils.hasPermissions(this, PERMISSIONS_STORAGE)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 132);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 132 matches the request code passed to requestPermissions above.
        switch (requestCode) {
            case 132:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("", "Permission has been granted by user");
                    prefs.putInt2(this, "per_11", 0);
                    requestStoragePermission();
                }
                else {
                    Log.i("", "Permission has been denied by user");
                    prefs.putInt2(this, "per_11", 1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, false from the rationale check means the system will not
                    // prompt again, so the user is directed to settings.
                    if (!shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE) && (!(grantResults.length > 0) || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                        showPermissionDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate before the activity is torn down.
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner container is filled again on every resume.
        LinearLayout adsLayout = findViewById(R.id.ads_lay);

        MainActivity.showAdInLayout(this, adsLayout);
    }
}
