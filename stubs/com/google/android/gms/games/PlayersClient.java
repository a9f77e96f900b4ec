/* Stand-in for the Play Games players client (not served): one signed-in player whose id is
   made at random with the client. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class PlayersClient {
    private final Player player = new Player("g" + Long.toUnsignedString(UUID.randomUUID().getMostSignificantBits()));
    private boolean loaded;

    /** The first lookup and every forced reload are fresh; later lookups come from the cache (stale). */
    public Task<AnnotatedData<Player>> getCurrentPlayer(boolean forceReload) {
        boolean stale = loaded && !forceReload;
        loaded = true;
        return Tasks.forResult(new AnnotatedData<>(player, stale));
    }
}
