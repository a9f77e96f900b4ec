package com.unity3d.player;

import android.content.Intent;

import com.alritra.gamesdk.api.SDKAPI;

/**
 * The game's main activity. Once SDKManager has inited the TY SDK, the activity's lifecycle and
 * its activity results (the pay screen's among them) are handed to SDKAPI.
 */
public class TYUnityActivity extends UnityPlayerActivity {
    private static volatile boolean sdkInited = false;

    public static void setSdkInited() {
        sdkInited = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdkInited) {
            SDKAPI.getIns().onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdkInited) {
            SDKAPI.getIns().onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdkInited) {
            SDKAPI.getIns().onActivityPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkInited) {
            SDKAPI.getIns().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
