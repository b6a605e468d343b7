// Stand-in for Google Mobile Ads (play-services-ads), which is not served here. An ad request
// carries nothing; it exists so that the list fragments can build one and pass it to loadAd.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Only build() is called (new AdRequest.Builder().build()). */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
