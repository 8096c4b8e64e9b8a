/*
 * Launcher screen that writes today's date into preferences under "indroScreen". After 1.5 seconds
 * it starts MainActivity and finishes itself, so pressing Back from the main screen does not
 * return here.
 */
package brinoria.tamil.healthtips.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;

/**
 * The launcher. It records today's date under "indroScreen", in the form ST_Activity compares
 * with, and hands on to MainActivity after a short delay.
 */
public class OpeningSplashScreen extends AppCompatActivity {

    PrefsHelper prefs = new PrefsHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        // The stored text depends on this pattern and the default locale: two-digit day, month
        // abbreviation and four-digit year joined by hyphens. Any reader comparing against it must
        // format the same way.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        prefs.putString2(this, "indroScreen", df.format(Calendar.getInstance().getTime()));

        // onCreate runs on the UI thread, so myLooper() is the main looper and run() also executes
        // on the UI thread.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(OpeningSplashScreen.this, MainActivity.class));
                // finish() takes the splash off the back stack once MainActivity is started.
                finish();
            }
        }, 1500);
    }
}
