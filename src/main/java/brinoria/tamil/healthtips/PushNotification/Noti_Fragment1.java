/*
 * Shows the messages stored in noti_cal. onCreate opens myDB once and installs the click handler.
 * onResume rebuilds three parallel lists (ids, titles, messages) and the adapter rows from a fresh
 * query on every visit. The click handler indexes the parallel lists by the tapped position, so
 * they must stay in the same order as the adapter rows.
 */
package brinoria.tamil.healthtips.PushNotification;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinoria.tamil.healthtips.R;

/**
 * Lists the received messages (table noti_cal of database myDB), newest first, with unread ones
 * marked. A tap opens the message in ST_Activity, which marks it read.
 */
public class Noti_Fragment1 extends AppCompatActivity {

    SQLiteDatabase database;
    /**
     * These three lists run parallel to the adapter rows: index i of each belongs to list item i,
     * and onResume fills all three together.
     */
    final ArrayList<Integer> ids = new ArrayList<>();
    final ArrayList<String> titles = new ArrayList<>();
    final ArrayList<String> messages = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the diseases layout: its txt view holds the Tamil heading set below and
        // diseaseslist holds the messages.
        setContentView(R.layout.activity_diseases);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.txt)).setText("அறிவிப்புகள்");
        // Same database name as the messaging service. The table must already exist before
        // onResume queries it, or rawQuery throws.
        database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        listView = findViewById(R.id.diseaseslist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Noti_Fragment1.this, ST_Activity.class);
                // The row id goes under "idd", the same key the notification intent uses, so
                // ST_Activity gets the same extras from either route.
                intent.putExtra("idd", ids.get(position));
                intent.putExtra("title", titles.get(position));
                intent.putExtra("message", messages.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every return, so a message read in ST_Activity loses its mark.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return, so the lists are cleared first to avoid duplicated rows.
        ids.clear();
        titles.clear();
        messages.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        // Descending id puts the newest first, because AUTOINCREMENT ids only grow.
        Cursor cursor = database.rawQuery("select id, title, message, date, time, isclose from noti_cal order by id desc", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
            titles.add(cursor.getString(1));
            messages.add(cursor.getString(2));
            Map<String, String> row = new HashMap<>();
            // An unread row (isclose 0) gets a leading dot, so a title "Tip" shows as "● Tip"; any
            // other value shows the title alone.
            row.put("title", (cursor.getInt(5) == 0 ? "● " : "") + cursor.getString(1));
            // Date and time are joined by two spaces for the second line of the item.
            row.put("when", cursor.getString(3) + "  " + cursor.getString(4));
            rows.add(row);
        }
        cursor.close();
        // A new adapter replaces the old one on each resume; "title" maps to text1 and "when" to
        // text2.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "when"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
