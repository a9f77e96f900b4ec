/*
 * Stand-in for the analytics SDK of the maker's game SDK (not served). A tracker logs each event
 * (tag "GASDK") with its type, name, game id, user id, common and event params instead of sending it.
 */
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class GASDKFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return new Tracker(configuration.gameId);
    }

    private static class Tracker implements IGASDK {
        private final String gameId;
        private final Map<String, String> common = new LinkedHashMap<>();
        private String userId = "";

        Tracker(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public synchronized void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public synchronized void addCommonParameter(String key, String value) {
            common.put(key, value);
        }

        @Override
        public synchronized void track(EventType type, String eventName, ParamsBuilder params) {
            Log.i("GASDK", "track " + type + " " + eventName + " game=" + gameId
                    + " user=" + userId + " common=" + common + " params=" + params.build());
        }
    }
}
