// Stand-in for Google Mobile Ads (play-services-ads), which is not served here. The ad view is a
// plain empty FrameLayout: setting its unit id and size and loading an ad change nothing visible,
// so with wrap_content an ad row stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is fetched or shown. */
    public void loadAd(AdRequest adRequest) {
    }
}
