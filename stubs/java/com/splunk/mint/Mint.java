// Stand-in for Splunk MINT crash reporting, which is not served here. Crash reports are not
// sent: starting a session does nothing.
package com.splunk.mint;

import android.app.Application;

public class Mint {

    private Mint() {
    }

    /** Called by MainActivity.onCreate with the API key; does nothing. */
    public static void initAndStartSession(Application application, String apiKey) {
    }
}
