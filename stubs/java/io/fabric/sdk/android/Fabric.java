// Stand-in for Fabric, which is not served here. Fabric.with keeps the kits it is given and does
// nothing else (no network, no crash reporting).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /** Called by MainActivity.onCreate with the Twitter kit; a later call replaces the kits. */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            singleton = new Fabric(Collections.unmodifiableList(new ArrayList<Kit>(Arrays.asList(kits))));
            return singleton;
        }
    }
}
