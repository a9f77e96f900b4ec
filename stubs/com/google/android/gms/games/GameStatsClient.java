/* Stand-in for the Play Games game stats client (not served): recorded player game events wait
   in a pending list in memory and move to the uploaded list when an upload is requested. Both
   steps are logged under the tag "PlayGamesStandIn". */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameStatsClient {
    private final List<PlayerGameEvent> pending = new ArrayList<>();
    private final List<PlayerGameEvent> uploaded = new ArrayList<>();

    GameStatsClient() {
    }

    public void recordEvent(PlayerGameEvent event) {
        recordEvents(Collections.singletonList(event));
    }

    /** Records the whole batch or, when it is empty or holds a null, nothing. */
    public synchronized void recordEvents(List<PlayerGameEvent> events) {
        if (events == null || events.isEmpty()) {
            throw new IllegalArgumentException("No events");
        }
        for (PlayerGameEvent event : events) {
            if (event == null) {
                throw new IllegalArgumentException("Null event");
            }
        }
        pending.addAll(events);
        Log.i(AchievementsClient.TAG, "recorded " + events + ", " + pending.size() + " pending");
    }

    public synchronized void requestEventsUpload() {
        uploaded.addAll(pending);
        Log.i(AchievementsClient.TAG, "uploaded " + pending.size() + " events, " + uploaded.size() + " in all");
        pending.clear();
    }
}
