// Stand-in for the Facebook Audience Network SDK's AdView: never loads an ad; an empty FrameLayout (no ad, so no height).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** Does nothing: no ad is loaded and no listener is called. */
    public void loadAd(AdViewLoadConfig config) {
    }

    public void destroy() {
    }

    public static final class AdViewLoadConfig {

        private final AdListener adListener;

        private AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class AdViewLoadConfigBuilder {

        private AdListener adListener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }
}
