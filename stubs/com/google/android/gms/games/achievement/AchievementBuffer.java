/* Stand-in for the Play Games achievement buffer (not served): the loaded achievement ids,
   readable until released. */
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
    private List<String> ids;

    public AchievementBuffer(List<String> ids) {
        this.ids = ids;
    }

    /** 0 once released. */
    public synchronized int getCount() {
        return ids == null ? 0 : ids.size();
    }

    public synchronized Achievement get(int index) {
        if (ids == null) {
            throw new IllegalStateException("Buffer released");
        }
        return new Achievement(ids.get(index));
    }

    public synchronized void release() {
        ids = null;
    }
}
