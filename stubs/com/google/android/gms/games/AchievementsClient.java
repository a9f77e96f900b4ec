/* Stand-in for the Play Games achievements client (not served): the game's achievements, each with
   the steps that unlock it (1 for a standard one), and the signed-in player's steps in memory. An
   unknown id fails with an ApiException (DEVELOPER_ERROR); the calls that return no Task drop it. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    /** Achievement id -> steps that unlock it. */
    private static final Map<String, Integer> TOTALS = new LinkedHashMap<>();

    static {
        TOTALS.put("ach_first_login", 1);
        TOTALS.put("ach_first_purchase", 1);
        TOTALS.put("ach_win_10_battles", 10);
        TOTALS.put("ach_collect_100_coins", 100);
    }

    private final Map<String, Integer> steps = new HashMap<>();
    private boolean loaded;

    /** The first load and every forced reload are fresh; later loads come from the cache (stale). */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        boolean stale = loaded && !forceReload;
        loaded = true;
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(TOTALS.keySet())), stale));
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        Task<Boolean> unlocked = raiseSteps(id, Long.MAX_VALUE);
        return unlocked.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(unlocked.getException());
    }

    public void increment(String id, int numSteps) {
        incrementImmediate(id, numSteps);
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        return raiseSteps(id, (long) steps.getOrDefault(id, 0) + numSteps);
    }

    public void setSteps(String id, int numSteps) {
        setStepsImmediate(id, numSteps);
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        return raiseSteps(id, numSteps);
    }

    /** Raises the steps to target (never lowers them, never past the total); the result says whether it is unlocked. */
    private Task<Boolean> raiseSteps(String id, long target) {
        Integer total = TOTALS.get(id);
        if (total == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown achievement " + id)));
        }
        int now = (int) Math.min(total, Math.max(target, steps.getOrDefault(id, 0)));
        steps.put(id, now);
        return Tasks.forResult(now == total);
    }
}
