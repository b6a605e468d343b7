// Stand-in for Google Mobile Ads (play-services-ads), which is not served here. Holds the size in
// dp that the list fragments compute for an ad row; nothing reads it back.
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
