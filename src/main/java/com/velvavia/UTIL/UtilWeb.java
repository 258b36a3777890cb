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
        // Only an active network that is connected counts; one still connecting or suspended
        // does not.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
