/*
 * Menu screen with a back arrow in its toolbar and two entries. One starts Bmi for a fresh
 * calculation and the other opens Bmi_listview with the saved records.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import brinoria.tamil.healthtips.R;

/**
 * The BMI menu: calculate a new BMI, or open the saved records.
 */
public class BmiHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarrows);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow acts like the system Back key, so this screen closes and
                // returns to whatever started it.
                onBackPressed();
            }
        });
        findViewById(R.id.bmi_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity on top; BmiHome stays on the back stack, so Back
                // from either screen returns here.
                startActivity(new Intent(BmiHome.this, Bmi.class));
            }
        });
        findViewById(R.id.bmi_saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BmiHome.this, Bmi_listview.class));
            }
        });
    }
}
