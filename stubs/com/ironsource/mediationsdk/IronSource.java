// Stand-in for the ironSource mediation SDK's IronSource: never loads an interstitial, so none is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL
    }

    private IronSource() {
    }

    /**
     * This init is empty, whereas the SDK's init sets up the listed ad units for the app key.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /** Does nothing: no interstitial is loaded and no listener is called. */
    public static void loadInterstitial() {
    }

    /** Not kept (it would hold on to the activity): with nothing ever loaded it is never called. */
    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Shows nothing. */
    public static void showInterstitial(String placementName) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
