/* Stand-in for the maker's game SDK (not served): the events it hands its plug-ins. */
package com.alritra.gamesdk.event.data;

import android.content.Intent;

public class GameEventData {
    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
