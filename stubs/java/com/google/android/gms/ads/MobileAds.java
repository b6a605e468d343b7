// Stand-in for Google Mobile Ads (play-services-ads), which is not served here. Ads are not
// rebuilt: initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** Called once by MainActivity with the AdMob application id; does nothing. */
    public static void initialize(Context context, String applicationCode) {
    }
}
