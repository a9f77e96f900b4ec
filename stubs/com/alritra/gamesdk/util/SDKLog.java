/* Stand-in for the maker's game SDK (not served): its log, tag "TYSDK". */
package com.alritra.gamesdk.util;

import android.util.Log;

public class SDKLog {
    private static final String TAG = "TYSDK";

    public static void d(String message) { Log.d(TAG, message); }
    public static void i(String message) { Log.i(TAG, message); }
    public static void e(String message) { Log.e(TAG, message); }
}
