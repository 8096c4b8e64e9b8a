// Stand-in for the Google Mobile Ads SDK's AdSize: a width and height in dp, plus SMART_BANNER.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width (-1), height chosen by the ad (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
