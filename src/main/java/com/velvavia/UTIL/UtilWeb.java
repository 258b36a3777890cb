package com.velvavia.UTIL;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilWeb {

    //Checks whether there is an active network connection
    public static boolean isNetworkAvailable(Activity act) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Any active network counts, even one not yet connected, because isConnected() is never
        // checked.
        if (netInfo != null) {
            return true;
        }
        return false;
    }
}
