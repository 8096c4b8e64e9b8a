/*
 * Static helpers used across the app: 12-hour time text, custom and plain toasts, a future date
 * saved to preferences, device and package details, permission and network checks, and a progress
 * dialog builder. Only formatTime, which pads through padTwoDigits, and saveDateAfterDays, which
 * writes through PrefsHelper, depend on other code; the static progressDialog is the only shared
 * state.
 */
package brinoria.tamil.healthtips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class AppUtils {

    /**
     * Holds the dialog last built by createProgressDialog; each new call replaces it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Maps 24-hour input to 12-hour text: 0 gives 12 AM, 12 gives 12 PM, and hours=13, minutes=5
     * gives "01 : 05 PM".
     */
    public static String formatTime(int hours, int minutes) {
        String amPm = "AM";
        if (hours >= 12) {
            hours = hours - 12;
            amPm = "PM";
        }
        if (hours == 0) {
            hours = 12;
        }
        return padTwoDigits("" + hours) + " : " + padTwoDigits("" + minutes) + " " + amPm;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Puts the message into toast_layout's text view and shows it as a long toast centred
     * vertically; showSimpleToast differs only in keeping the default gravity.
     */
    public static void showToast(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ((TextView) layout.findViewById(R.id.text)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showSimpleToast(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ((TextView) layout.findViewById(R.id.text)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Stores the date noOfDays from now under key as day/month/year with no leading zeros, so
     * formatted text "05/3/" plus a year is saved as "5/2/" plus that year.
     */
    public static void saveDateAfterDays(Context context, String key, int noOfDays) {

        Calendar c = Calendar.getInstance();
        long currentDate = c.getTimeInMillis();
        // The 24L makes the product a long, so large day counts do not overflow int.
        long nextDate = (noOfDays * 24L * 60 * 60 * 1000L) + currentDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
        String nextDateText = sdf.format(new Date(nextDate));
        // Tokens arrive in day, month, year order; parseInt drops the day's leading zero and the
        // month is lowered by one.
        StringTokenizer tokens = new StringTokenizer(nextDateText, "/");
        // stored month is zero-based
        String storedDate = Integer.parseInt("" + tokens.nextToken())
                + "/" + (Integer.parseInt("" + tokens.nextToken()) - 1)
                + "/" + Integer.parseInt("" + tokens.nextToken());


        PrefsHelper prefsHelper = new PrefsHelper();
        prefsHelper.putString2(context, key + "", storedDate + "");


    }

    public static String getDeviceInfo() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String product = Build.PRODUCT;
        String brand = Build.BRAND;
        return manufacturer + "-" + model + "-" + brand + "-" + product;
    }

    /**
     * Returns false at the first permission not granted; below API 23, or with a null context or
     * array, nothing is checked and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A missing active network yields null and so false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the dialog without showing it, so the caller must call show().
     */
    public static ProgressDialog createProgressDialog(Context context, String message, Boolean isCancelable) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        return progressDialog;
    }

    /**
     * Only one-character strings get a zero, so "7" becomes "07" while "" and "123" return
     * unchanged.
     */
    public static String padTwoDigits(String padString) {
        if (padString.length() == 1) {
            return "0" + padString;
        } else {
            return padString;
        }
    }

    /**
     * A null message is shown as the text "null" because of the "" concatenation.
     */
    public static void showCenterToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int getVersionCode(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }
}
