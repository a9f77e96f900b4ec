/* Stand-in for the Play Games annotated result (not served): a value and whether it came from
   the client's in-memory cache rather than a fresh load. */
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T value;
    private final boolean stale;

    AnnotatedData(T value, boolean stale) {
        this.value = value;
        this.stale = stale;
    }

    public T get() {
        return value;
    }

    public boolean isStale() {
        return stale;
    }
}
