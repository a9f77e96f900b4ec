/*
 * Stand-in for the maker's game SDK (not served): loads the plug-ins that the app lists in its
 * string-array "third_sdk_classes" and reads the app's string settings by name.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.alritra.gamecenter.android.thirdSDK.SDKBase;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class ThirdSDKManager {
    private static final List<SDKBase> sdks = new ArrayList<>();

    /** Creates each listed plug-in once (onApplicationCreate), then hands it the activity. */
    public static void loadSDKs(Activity activity) {
        if (sdks.isEmpty()) {
            Resources res = activity.getResources();
            int list = res.getIdentifier("third_sdk_classes", "array", activity.getPackageName());
            for (String className : res.getStringArray(list)) {
                try {
                    SDKBase sdk = (SDKBase) Class.forName(className).getDeclaredConstructor().newInstance();
                    sdk.onApplicationCreate(activity.getApplication());
                    sdks.add(sdk);
                } catch (ReflectiveOperationException e) {
                    SDKLog.e("ThirdSDKManager: cannot load " + className + ": " + e);
                }
            }
        }
        for (SDKBase sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    public static String getString(String name) {
        Context context = SDKWrapper.getInstance().getContext();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
