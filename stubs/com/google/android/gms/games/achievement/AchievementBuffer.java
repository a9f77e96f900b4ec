/* Stand-in for the Play Games achievement buffer (not served): the loaded achievement ids. */
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
    private final List<String> ids;

    public AchievementBuffer(List<String> ids) {
        this.ids = ids;
    }

    public int getCount() {
        return ids.size();
    }

    public Achievement get(int index) {
        return new Achievement(ids.get(index));
    }

    /** Nothing to free here. */
    public void release() {
    }
}
