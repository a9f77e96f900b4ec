/* Stand-in for the maker's game SDK (not served): the base of the plug-ins it loads. */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

public abstract class SDKBase {
    public void onApplicationCreate(Application application) {
    }

    public void onActivityCreate(Activity activity) {
    }
}
