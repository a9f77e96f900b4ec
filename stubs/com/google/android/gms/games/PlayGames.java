/* Stand-in for the Play Games services entry point (not served): the process-wide clients of the
   one signed-in player, whatever the activity. */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private static final PlayersClient PLAYERS = new PlayersClient();
    private static final AchievementsClient ACHIEVEMENTS = new AchievementsClient();
    private static final GameStatsClient GAME_STATS = new GameStatsClient();

    public static PlayersClient getPlayersClient(Activity activity) {
        return PLAYERS;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS;
    }

    public static GameStatsClient getGameStatsClient(Activity activity) {
        return GAME_STATS;
    }
}
