// Stand-in for the Google Mobile Ads SDK's PublisherAdView: never loads an ad; an empty FrameLayout (no ad, so no height).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Does nothing: no ad is loaded and no listener is called. */
    public void loadAd(PublisherAdRequest request) {
    }

    /** Does nothing: no ad was loaded. */
    public void destroy() {
    }
}
