package ru.talmevia.gameinformer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check shared by MainActivity (About dialog), FragmentNews and Widget. It holds the same
 * logic as Logo.isOnline(), with the Context passed in.
 */
public class Connect {

    /**
     * True when there is an active network and it is connected. A Context without a
     * ConnectivityManager counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
