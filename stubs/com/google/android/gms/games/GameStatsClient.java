/* Stand-in for the Play Games game stats client (not served): recorded player game events wait in
   memory until an upload is requested, which logs them (tag "GameStatsClient"). */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.ArrayList;
import java.util.List;

public class GameStatsClient {
    private final List<PlayerGameEvent> pending = new ArrayList<>();

    public void recordEvent(PlayerGameEvent event) {
        pending.add(event);
    }

    public void recordEvents(List<PlayerGameEvent> events) {
        pending.addAll(events);
    }

    public void requestEventsUpload() {
        Log.i("GameStatsClient", "uploaded " + pending);
        pending.clear();
    }
}
