/*
 * Stand-in for the maker's game SDK (not served): loads the plug-ins that the app lists in its
 * string-array "third_sdk_classes" and reads the app's settings by name.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKBase;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class ThirdSDKManager {
    private static final List<SDKBase> sdks = new ArrayList<>();

    /** Creates each listed plug-in once (onApplicationCreate), then hands it the activity. */
    public static synchronized void loadSDKs(Activity activity) {
        if (sdks.isEmpty()) {
            int listId = activity.getResources().getIdentifier("third_sdk_classes", "array", activity.getPackageName());
            String[] classNames = listId == 0 ? new String[0] : activity.getResources().getStringArray(listId);
            for (String className : classNames) {
                try {
                    SDKBase sdk = (SDKBase) Class.forName(className).getDeclaredConstructor().newInstance();
                    sdk.onApplicationCreate(activity.getApplication());
                    sdks.add(sdk);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    SDKLog.e("ThirdSDKManager: cannot load " + className + ": " + e);
                }
            }
        }
        for (SDKBase sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    /** A string resource of the app by name, "" when there is none. */
    public static String getString(String name) {
        Context context = SDKWrapper.getInstance().getContext();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
