/*
 * Shows each saved BMI record from the local SQLite table bmivalue as a list, newest first, with a
 * banner ad above it. onCreate opens or creates the database and finds the views. Each onResume
 * reruns loadRecords, which copies every row into fourteen parallel lists that the inner
 * BmiListAdapter reads by the same index. Each row it builds gets edit, share and delete actions,
 * and tapping a row opens a detail screen; edit and the detail screen receive the row's values as
 * intent extras. The database handle and the ad view are released in onDestroy.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.ArrayList;

import brinoria.tamil.healthtips.Activity.MainActivity;
import brinoria.tamil.healthtips.R;

public class Bmi_listview extends AppCompatActivity {

    /**
     * Parallel lists filled by loadRecords: index i in each one refers to the same database row,
     * so they must always be cleared and appended together. ids holds the _id used to delete that
     * row and passed to the edit page.
     */
    final ArrayList<Integer> ids = new ArrayList<>();
    final ArrayList<String> ages = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> weights = new ArrayList<>();
    final ArrayList<String> heights = new ArrayList<>();
    final ArrayList<String> ranges = new ArrayList<>();
    final ArrayList<String> genders = new ArrayList<>();
    final ArrayList<String> categories = new ArrayList<>();
    final ArrayList<String> days = new ArrayList<>();
    final ArrayList<String> months = new ArrayList<>();
    final ArrayList<String> years = new ArrayList<>();
    final ArrayList<String> hours = new ArrayList<>();
    final ArrayList<String> minutes = new ArrayList<>();
    final ArrayList<String> tamilFonts = new ArrayList<>();
    /**
     * These hold the views of the row most recently built by getView, because each call overwrites
     * them.
     */
    TextView weightView, heightView, rangeView, categoryView, dateView, timeView, emptyMessageView, genderView, ageView, nameView;
    ImageView deleteButton, editButton, backButton, shareButton;
    /**
     * This screen's banner, built by loadBannerAd and destroyed in onDestroy.
     */
    PublisherAdView adView;
    /**
     * Static, so this single field is shared by every instance of the activity and holds the
     * request from the latest loadBannerAd call.
     */
    static PublisherAdRequest adRequest;
    /**
     * adContainer is the outer ad area whose visibility onResume sets; adLayout is the slot that
     * receives the ad view.
     */
    RelativeLayout adContainer;
    LinearLayout adLayout;
    ListView listView;
    /**
     * Null until a load finds at least one row, which is why notifyDataSetChanged is called only
     * in the non-empty branch of loadRecords.
     */
    BmiListAdapter adapter;
    /**
     * Opened in onCreate and closed in onDestroy; loadRecords and ConfirmDeleteListener use it in
     * between.
     */
    SQLiteDatabase database;
    /**
     * Valid only inside loadRecords, which opens and closes it on each call.
     */
    Cursor cursor;

    /**
     * Builds a new smart-banner ad view, makes it the only child of adLayout and starts loading
     * it. onCreate calls it once, after adLayout is found, so adLayout is set by the time it runs.
     */
    private void loadBannerAd() {
        AdSize adSize = new AdSize(320, 50);
        adView = new PublisherAdView(this);
        adView.setAdSizes(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        try {

            // Clears any views already in the slot so the banner is its only child; an exception
            // here is ignored and the banner is still added.
            adLayout.removeAllViews();
        } catch (Exception e) {

        }

        adLayout.addView(adView);

        // The listener only prints the outcome; whether the ad area is visible is decided
        // separately in onResume.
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
        adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Runs on each onResume, so coming back from the edit page shows the current data. When the
     * query returns no rows the lists are left untouched; on a new instance they are still empty,
     * so the empty message is shown.
     */
    public void loadRecords() {
        // Descending _id puts the most recently inserted row at index 0.
        cursor = database.rawQuery("select * from bmivalue order by _id desc", null);
        if (cursor.getCount() != 0) {
            try {

                // Clearing before appending keeps each list at one entry per row; without it every
                // resume would add all records again.
                ids.clear();
                genders.clear();
                ages.clear();
                names.clear();
                weights.clear();
                heights.clear();
                ranges.clear();
                categories.clear();
                days.clear();
                months.clear();
                years.clear();
                hours.clear();
                minutes.clear();
                tamilFonts.clear();

                // Row i of the cursor becomes index i of every list; with ids 7, 5 and 2 in the
                // table, index 0 holds row 7 and index 2 holds row 2.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    names.add(cursor.getString(cursor.getColumnIndex("name")));
                    genders.add(cursor.getString(cursor.getColumnIndex("gender")));
                    ages.add(cursor.getString(cursor.getColumnIndex("Age")));
                    weights.add(cursor.getString(cursor.getColumnIndex("Weight")));
                    heights.add(cursor.getString(cursor.getColumnIndex("Height")));
                    ranges.add(cursor.getString(cursor.getColumnIndex("Range")));
                    categories.add(cursor.getString(cursor.getColumnIndex("Categories")));
                    days.add(cursor.getString(cursor.getColumnIndex("day")));
                    months.add(cursor.getString(cursor.getColumnIndex("month")));
                    years.add(cursor.getString(cursor.getColumnIndex("year")));
                    hours.add(cursor.getString(cursor.getColumnIndex("hour")));
                    minutes.add(cursor.getString(cursor.getColumnIndex("minute")));
                    tamilFonts.add(cursor.getString(cursor.getColumnIndex("tamilfont")));
                    // A new adapter over the same lists is set on each pass, so after the loop the
                    // list view uses the one made for the last row. The adapter stores references
                    // to these lists, so later changes to them show up through it.
                    adapter = new BmiListAdapter(this, ids, names, genders, ages, weights, heights, ranges, categories, days, months, years, hours, minutes, tamilFonts);
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every row is copied into the lists, so the cursor is no longer needed.
        cursor.close();
        // heights stands in for the row count here; any of the lists would do, since they grow
        // together.
        if (heights.isEmpty()) {
            emptyMessageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The toolbar's navigation click also routes here, so both simply finish the screen.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_bmi_listview);

        // API 30 and later hide the status bar through the insets controller; older versions use
        // the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            //noinspection deprecation
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both ad views must be found before loadBannerAd, which adds the banner to adLayout.
        adContainer = findViewById(R.id.ads_layview);
        adLayout = findViewById(R.id.ads_lay);
        loadBannerAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the private database named Bmi, creating it and the bmivalue table when absent.
        // This happens in onCreate, before the first onResume calls loadRecords.
        database = openOrCreateDatabase("Bmi", MODE_PRIVATE, null);
        database.execSQL("create table if not exists bmivalue(_id integer primary key autoincrement,name varchar,gender varchar,Age varchar,Weight varchar, Height varchar,Range varchar,Categories varchar,day varchar,month varchar,year varchar,hour varchar,minute varchar);");
        listView = findViewById(R.id.list_view);
        emptyMessageView = findViewById(R.id.message);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadRecords();
        // The ad area is hidden first and shown again only when MainActivity.isNetworkConnected
        // reports a connection, so each resume checks again.
        adContainer.setVisibility(View.GONE);

        if (MainActivity.isNetworkConnected(this)) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate created, so each instance frees its own banner and database
        // handle.
        adView.destroy();
        database.close();
        super.onDestroy();
    }

    /**
     * Serves list rows by index from the activity's parallel lists. Because it is an inner class,
     * getView writes the activity's view fields and starts activities through Bmi_listview.this.
     */
    public class BmiListAdapter extends BaseAdapter {

        Context context;
        ArrayList<Integer> ids;
        ArrayList<String> ages;
        ArrayList<String> names;
        ArrayList<String> weights;
        ArrayList<String> heights;
        ArrayList<String> ranges;
        ArrayList<String> genders;
        ArrayList<String> categories;
        ArrayList<String> days;
        ArrayList<String> months;
        ArrayList<String> years;
        ArrayList<String> hours;
        ArrayList<String> minutes;
        ArrayList<String> tamilFonts;

        public BmiListAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> names, ArrayList<String> genders, ArrayList<String> ages, ArrayList<String> weights, ArrayList<String> heights, ArrayList<String> ranges, ArrayList<String> categories, ArrayList<String> days, ArrayList<String> months, ArrayList<String> years, ArrayList<String> hours, ArrayList<String> minutes, ArrayList<String> tamilFonts) {
            this.context = context;
            this.ids = ids;
            this.ages = ages;
            this.names = names;
            this.weights = weights;
            this.heights = heights;
            this.ranges = ranges;
            this.genders = genders;
            this.categories = categories;
            this.days = days;
            this.months = months;
            this.years = years;
            this.hours = hours;
            this.minutes = minutes;
            this.tamilFonts = tamilFonts;

        }

        @Override
        public int getCount() {
            // categories.size() gives the row count, and it matches the other lists because
            // loadRecords fills them together.
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not a record; the record's
            // database key is ids.get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        /**
         * A new row is inflated on every call and convertView is never reused. The row views are kept in
         * fields of the activity and are overwritten for each row, so those fields hold only the
         * last row bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates with the parent but without attaching, as a ListView row must not be added
            // to its parent here.
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listview1, parent, false);
            nameView = view.findViewById(R.id.txtviewname1);
            genderView = view.findViewById(R.id.txtview);
            ageView = view.findViewById(R.id.txtviewa);
            weightView = view.findViewById(R.id.txtview1);
            heightView = view.findViewById(R.id.txtview2);
            rangeView = view.findViewById(R.id.txtview3);
            categoryView = view.findViewById(R.id.txtview4);
            dateView = view.findViewById(R.id.txtview5);
            timeView = view.findViewById(R.id.txtview6);
            editButton = view.findViewById(R.id.edit);
            deleteButton = view.findViewById(R.id.delete);
            backButton = view.findViewById(R.id.back);
            shareButton = view.findViewById(R.id.share);
            nameView.setText(" : " + names.get(position));
            genderView.setText(" : " + genders.get(position));
            ageView.setText(" : " + ages.get(position));
            weightView.setText(" : " + weights.get(position));
            heightView.setText(" : " + heights.get(position));
            rangeView.setText(" : " + ranges.get(position));
            // A non-empty tamilFonts entry is appended right after the category with no separator;
            // with category "Normal" and an empty entry the text is " : Normal".
            if (tamilFonts.get(position).equals("")) {
                categoryView.setText(" : " + categories.get(position));
            } else {
                categoryView.setText(" : " + categories.get(position) + tamilFonts.get(position));
            }
            dateView.setText(" : " + days.get(position) + "/" + months.get(position) + "/" + years.get(position));
            // Hour and minute are joined as stored, with no padding: hour "9" and minute "7" show
            // as " : 9:7".
            timeView.setText(" : " + hours.get(position) + ":" + minutes.get(position));

            shareButton.setImageResource(R.drawable.share_lay);
            editButton.setImageResource(R.drawable.ic_edit);
            deleteButton.setImageResource(R.drawable.ic_delete);

            ///////////////delete icon removes the record after confirmation //////////

            deleteButton.setOnClickListener(new DeleteClickListener(this, position));

            /////////////////// edit mode on going next page /////////////

            editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns a null column value into the text "null", so
                    // each of these extras is a non-null String. Only id, gender, age, name,
                    // height, weight, range, category, the tamilfont text and day are passed;
                    // month, year, hour and minute are not.
                    String editheight = "" + heights.get(position);
                    String editweights = "" + weights.get(position);
                    String editranges = "" + ranges.get(position);
                    String editcategories = "" + categories.get(position);
                    String edittamil = "" + tamilFonts.get(position);
                    String editdays = "" + days.get(position);

                    Intent editIntent = new Intent(Bmi_listview.this, BmiEditPage.class);
                    editIntent.putExtra("id1", ids.get(position));
                    editIntent.putExtra("gender1", genders.get(position));
                    editIntent.putExtra("age1", ages.get(position));
                    editIntent.putExtra("name1", names.get(position));
                    editIntent.putExtra("height1", editheight);
                    editIntent.putExtra("weight1", editweights);
                    editIntent.putExtra("range1", editranges);
                    editIntent.putExtra("category1", editcategories);
                    editIntent.putExtra("tamilfont", edittamil);
                    editIntent.putExtra("day1", editdays);
                    startActivity(editIntent);
                }
            });

            // Reassigned on every getView call. Each replacement behaves the same, because it uses
            // onItemClick's own position parameter, which shadows the row's captured one.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent viewIntent = new Intent(Bmi_listview.this, Bmirangeview.class);
                    viewIntent.putExtra("name", "" + names.get(position));
                    viewIntent.putExtra("age", "" + ages.get(position));
                    viewIntent.putExtra("height1", "" + heights.get(position));
                    viewIntent.putExtra("weight1", "" + weights.get(position));
                    viewIntent.putExtra("range1", "" + ranges.get(position));
                    viewIntent.putExtra("category1", "" + categories.get(position));
                    viewIntent.putExtra("tamilfont", "" + tamilFonts.get(position));
                    startActivity(viewIntent);
                }
            });

            ///////////////////// share button ///////////////////////

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a plain-text summary of this row between the header, URL and footer
                    // string resources. The user then picks the target app from a chooser titled
                    // with share_using.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "உடல்நலம் ஆரோக்கியம்-BMI கால்குலேட்டர் ");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.content_header) + "\n\n" + getResources().getString(R.string.content_url)
                                    + "\n\nபெயர் :" + names.get(position) + "\n" +
                                    "பாலினம் :" + genders.get(position) + "\n" + "வயது :" + ages.get(position) + "\n" + "எடை :" + weights.get(position) + "\nஉயரம் :" + heights.get(position) + "\nBMI அளவு :" + ranges.get(position) + "\n"
                                    + "BMI வகை:" + categories.get(position) + tamilFonts.get(position) + "\nதேதி :" + days.get(position) + "/" + months.get(position) + "/" + years.get(position) + "\n"
                                    + "நேரம்:" + hours.get(position) + ":" + minutes.get(position) + "\n\n" + getResources().getString(R.string.content_footer1) + "\n\n" + getResources().getString(R.string.content_url)
                                    + "\n\n" + getResources().getString(R.string.content_footer2) + "\n\n");
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
                }
            });
            return view;

        }
    }
}
