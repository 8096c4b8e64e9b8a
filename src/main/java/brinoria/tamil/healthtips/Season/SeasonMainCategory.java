/*
 * Reads every row of table season through DatabaseHelper and shows each as its title over its
 * sub_title. A tap starts SeasonContent with the row's title, sub_title and position among rows
 * that share its title. Three parallel lists, filled in query order, back the click handler.
 */
package brinoria.tamil.healthtips.Season;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * Lists every seasonal tip (its season and heading). A tap opens SeasonContent on that tip.
 */
public class SeasonMainCategory extends AppCompatActivity {

    /**
     * Parallel to the adapter rows: index i of each list belongs to list item i.
     */
    final ArrayList<String> titles = new ArrayList<>();
    final ArrayList<String> subTitles = new ArrayList<>();
    final ArrayList<Integer> positions = new ArrayList<>();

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
        ((TextView) findViewById(R.id.txt)).setText("பருவகால ஆரோக்கிய குறிப்புகள்");

        // SeasonContent pages through the rows of one title in table order, so a row's position
        // is the number of rows of its title before it.
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = new DatabaseHelper(this).query("select title, sub_title from season");
        while (cursor.moveToNext()) {
            String title = cursor.getString(0);
            // The count is taken before this title is added, so the first row of a title gets 0.
            // For titles A, B, A in that order the positions are 0, 0, 1. Each count scans the
            // whole list.
            positions.add(Collections.frequency(titles, title));
            titles.add(title);
            subTitles.add(cursor.getString(1));
            Map<String, String> row = new HashMap<>();
            row.put("title", title);
            row.put("sub_title", cursor.getString(1));
            rows.add(row);
        }
        // The row text has already been copied into the lists and maps, so the cursor can be
        // closed before the list is shown.
        cursor.close();

        ListView listView = findViewById(R.id.diseaseslist);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "sub_title"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeasonMainCategory.this, SeasonContent.class);
                intent.putExtra("title", titles.get(position));
                intent.putExtra("sub_title", subTitles.get(position));
                // This is the zero-based index within the title, not the list index; in the A, B,
                // A example the third item sends 1.
                intent.putExtra("position", positions.get(position));
                startActivity(intent);
            }
        });
    }
}
