// Stand-in for the Facebook Audience Network SDK's InterstitialAd: never loads, so never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /** Does nothing: no ad is loaded and no listener is called. */
    public void loadAd(InterstitialAdLoadConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }

    /** Does nothing: no ad was loaded. */
    public void destroy() {
    }

    public static final class InterstitialAdLoadConfig {

        private final InterstitialAdListener adListener;

        private InterstitialAdLoadConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener adListener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig(adListener);
        }
    }
}
