/* Stand-in for the maker's game SDK (not served): a plug-in that follows the game activity. */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

public interface SDKLife {
    void onActivityResult(GameEventData.ActivityResult activityResult);

    void onPause(Activity activity);

    void onResume(Activity activity);
}
