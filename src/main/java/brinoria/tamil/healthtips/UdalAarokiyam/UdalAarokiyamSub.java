/*
 * Shows the samples stored for one disease title and opens the reader on the one tapped. onCreate
 * takes the lookup key from the "string" extra and refills the shared static sampleList from
 * diseasecontent through DatabaseHelper. It then binds that list to the ListView. A tap stores the
 * tapped index in preferences and hands the sample, the key and the sample count to
 * UdalAarokiyamContent.
 */
package brinoria.tamil.healthtips.UdalAarokiyam;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * Lists the samples (questions) of one disease title. sampleList is what UdalAarokiyamContent and
 * its pages read, so it holds the samples of the title opened last.
 */
public class UdalAarokiyamSub extends AppCompatActivity {

    /**
     * Static, so every instance and the reader screens share one list; each onCreate empties and
     * refills it in place rather than replacing it.
     */
    public static ArrayList<String> sampleList = new ArrayList<>();
    PrefsHelper prefsHelper = new PrefsHelper();
    /**
     * Lookup key for diseasecontent, taken from a different extra than the heading shown in the
     * toolbar text.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseases);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both extras must be present: getExtras() and the lookups are used without a null check,
        // and "string" is bound into the query below.
        title = getIntent().getExtras().getString("string");
        ((TextView) findViewById(R.id.txt)).setText(getIntent().getExtras().getString("title"));

        // Cleared first so samples of a title opened earlier do not stay in the shared list; rows
        // are then appended in cursor order.
        sampleList.clear();
        // The title is a bound argument, so a title containing a quote still matches as plain
        // text.
        Cursor cursor = new DatabaseHelper(this).query("select sample from diseasecontent where title=?", title);
        while (cursor.moveToNext()) {
            sampleList.add(cursor.getString(0));
        }
        cursor.close();

        ListView listView = findViewById(R.id.diseaseslist);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sampleList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // UdalAarokiyamContent opens on the page stored under "position".
                prefsHelper.putInt2(UdalAarokiyamSub.this, "position", i);
                Intent intent = new Intent(UdalAarokiyamSub.this, UdalAarokiyamContent.class);
                intent.putExtra("title", sampleList.get(i));
                intent.putExtra("s2", title);
                // Sent as text, e.g. three samples give "3".
                intent.putExtra("count", "" + sampleList.size());
                startActivity(intent);
            }
        });
    }
}
