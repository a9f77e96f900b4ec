/* Stand-in for the Play Games achievements client (not served): the game's achievements, a few
   standard and a few incremental, with the signed-in player's steps and unlocks kept in memory.
   Failures are ApiExceptions with DEVELOPER_ERROR (unknown id, increment of a standard one, bad
   steps). The calls that return no Task only log such failures. Changes are logged under the tag
   "PlayGamesStandIn". */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    static final String TAG = "PlayGamesStandIn";
    /** Achievement id -> total steps; 0 marks a standard achievement. */
    private static final Map<String, Integer> DEFINED = new LinkedHashMap<>();

    static {
        DEFINED.put("ach_first_login", 0);
        DEFINED.put("ach_first_purchase", 0);
        DEFINED.put("ach_win_10_battles", 10);
        DEFINED.put("ach_collect_100_coins", 100);
    }

    private final Map<String, Integer> steps = new HashMap<>();
    private final Set<String> unlocked = new HashSet<>();
    private boolean loaded;

    AchievementsClient() {
    }

    /** The first load and every forced reload are fresh; later loads come from the cache (stale). */
    public synchronized Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        boolean stale = loaded && !forceReload;
        loaded = true;
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(DEFINED.keySet())), stale));
    }

    public void unlock(String id) {
        logFailure("unlock", unlockImmediate(id));
    }

    /** Unlocks the achievement; an incremental one gets all its steps. */
    public synchronized Task<Void> unlockImmediate(String id) {
        Integer total = DEFINED.get(id);
        if (total == null) {
            return failure("Unknown achievement " + id);
        }
        if (total > 0) {
            steps.put(id, total);
        }
        unlocked.add(id);
        Log.i(TAG, "unlocked " + id);
        return Tasks.forResult(null);
    }

    public void increment(String id, int numSteps) {
        logFailure("increment", incrementImmediate(id, numSteps));
    }

    /** Adds steps (more than 0); the result says whether the achievement is unlocked now. */
    public synchronized Task<Boolean> incrementImmediate(String id, int numSteps) {
        return numSteps <= 0 ? failure("Invalid steps " + numSteps) : changeSteps(id, numSteps, true);
    }

    public void setSteps(String id, int numSteps) {
        logFailure("setSteps", setStepsImmediate(id, numSteps));
    }

    /** Raises the steps to numSteps (never lowers them); the result says whether it is unlocked now. */
    public synchronized Task<Boolean> setStepsImmediate(String id, int numSteps) {
        return numSteps < 0 ? failure("Invalid steps " + numSteps) : changeSteps(id, numSteps, false);
    }

    private Task<Boolean> changeSteps(String id, int numSteps, boolean add) {
        Integer total = DEFINED.get(id);
        if (total == null) {
            return failure("Unknown achievement " + id);
        }
        if (total == 0) {
            return failure("Achievement " + id + " is not incremental");
        }
        int current = steps.getOrDefault(id, 0);
        long target = add ? (long) current + numSteps : Math.max(current, numSteps);
        int now = (int) Math.min(total, target);
        steps.put(id, now);
        if (now >= total) {
            unlocked.add(id);
        }
        Log.i(TAG, id + " steps " + now + "/" + total + (unlocked.contains(id) ? " unlocked" : ""));
        return Tasks.forResult(unlocked.contains(id));
    }

    private static <T> Task<T> failure(String message) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, message)));
    }

    private static void logFailure(String call, Task<?> task) {
        if (!task.isSuccessful()) {
            Log.w(TAG, call + " failed: " + task.getException().getMessage());
        }
    }
}
