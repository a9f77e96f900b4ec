/* Stand-in for the Play Games services entry point (not served): hands out the process-wide
   clients of the one signed-in player. Each client is made at first use and then kept. */
package com.google.android.gms.games;

import android.app.Activity;

import java.util.Objects;

public final class PlayGames {
    private static PlayersClient players;
    private static AchievementsClient achievements;
    private static GameStatsClient gameStats;

    private PlayGames() {
    }

    public static synchronized PlayersClient getPlayersClient(Activity activity) {
        Objects.requireNonNull(activity, "activity");
        if (players == null) {
            players = new PlayersClient();
        }
        return players;
    }

    public static synchronized AchievementsClient getAchievementsClient(Activity activity) {
        Objects.requireNonNull(activity, "activity");
        if (achievements == null) {
            achievements = new AchievementsClient();
        }
        return achievements;
    }

    public static synchronized GameStatsClient getGameStatsClient(Activity activity) {
        Objects.requireNonNull(activity, "activity");
        if (gameStats == null) {
            gameStats = new GameStatsClient();
        }
        return gameStats;
    }
}
