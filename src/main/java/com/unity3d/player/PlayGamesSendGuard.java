package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps guarded Play Games commands tied to the session and player Unity expects. Unity calls
 * update and cancel on its own thread while the commands run on the main thread, so every state
 * change happens under this object's lock. The send action of dispatch runs outside the lock, so
 * it may call finish (or anything else here) on the same thread.
 */
public class PlayGamesSendGuard {

    /** One guarded command, from register until finish. Its flags change only under the guard's lock. */
    public static final class Attempt {
        final String requestId;
        final long expectedSession;
        final String expectedPlayerId;
        boolean cancelled;
        boolean sent;
        boolean finished;

        Attempt(String requestId, long expectedSession, String expectedPlayerId) {
            this.requestId = requestId;
            this.expectedSession = expectedSession;
            this.expectedPlayerId = expectedPlayerId;
        }
    }

    // Before the first update there is no session and no player ("" never matches an attempt).
    private long currentSession = 0L;
    private String currentPlayerId = "";
    private final List<Attempt> pending = new ArrayList<>();

    /** Sets the current session and player (SDKManager passes "" for none). Attempts expecting others can no longer go on. */
    public synchronized void update(long session, String playerId) {
        currentSession = session;
        currentPlayerId = playerId;
    }

    /** Records a pending attempt for requestId that expects the given session and player. */
    public synchronized Attempt register(String requestId, long expectedSession, String expectedPlayerId) {
        Attempt attempt = new Attempt(requestId, expectedSession, expectedPlayerId);
        pending.add(attempt);
        return attempt;
    }

    /** True while the attempt is neither cancelled nor finished and its session and player are current. */
    public synchronized boolean mayQuery(Attempt attempt) {
        return canGoOn(attempt);
    }

    /**
     * Marks the attempt sent and runs send (outside the lock) when it may go on and the identity is
     * fresh and is the expected player. Otherwise returns false without running send.
     */
    public boolean dispatch(Attempt attempt, String playerId, boolean stale, Runnable send) {
        synchronized (this) {
            if (stale || !canGoOn(attempt) || !attempt.expectedPlayerId.equals(playerId)) {
                return false;
            }
            attempt.sent = true;
        }
        send.run();
        return true;
    }

    /**
     * Cancels the pending, not yet sent attempts of requestId. Returns true when there is such an
     * attempt (it stays cancelled until finished; cancelling it again also returns true).
     */
    public synchronized boolean cancel(String requestId) {
        boolean cancelled = false;
        for (Attempt attempt : pending) {
            if (!attempt.sent && Objects.equals(attempt.requestId, requestId)) {
                attempt.cancelled = true;
                cancelled = true;
            }
        }
        return cancelled;
    }

    /**
     * Ends the attempt and drops it from the pending ones. Returns true only when it was never
     * sent, and false for no attempt (an unguarded command, whose sending is unknown).
     */
    public synchronized boolean finish(Attempt attempt) {
        if (attempt == null) {
            return false;
        }
        attempt.finished = true;
        pending.remove(attempt);
        return !attempt.sent;
    }

    private boolean canGoOn(Attempt attempt) {
        return attempt != null && !attempt.cancelled && !attempt.finished
                && !attempt.expectedPlayerId.isEmpty()
                && attempt.expectedSession == currentSession
                && attempt.expectedPlayerId.equals(currentPlayerId);
    }
}
