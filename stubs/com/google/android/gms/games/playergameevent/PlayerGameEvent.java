/* Stand-in for a Play Games player game event (not served): a non-blank name and typed
   properties (string, boolean, long, finite double) in insertion order. */
package com.google.android.gms.games.playergameevent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerGameEvent {
    private final String name;
    private final Map<String, Object> properties;

    private PlayerGameEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableMap(properties);
    }

    @Override
    public String toString() {
        return name + properties;
    }

    public static final class Builder {
        private final String name;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String name) {
            if (name == null || name.trim().isEmpty()) {
                throw new IllegalArgumentException("Empty event name");
            }
            this.name = name;
        }

        public Builder addProperty(String key, String value) {
            return put(key, value);
        }

        public Builder addProperty(String key, boolean value) {
            return put(key, value);
        }

        public Builder addProperty(String key, long value) {
            return put(key, value);
        }

        public Builder addProperty(String key, double value) {
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                throw new IllegalArgumentException("Invalid number for " + key);
            }
            return put(key, value);
        }

        /** A later value for the same key replaces the earlier one. */
        private Builder put(String key, Object value) {
            if (key == null || key.trim().isEmpty() || value == null) {
                throw new IllegalArgumentException("Invalid property " + key);
            }
            properties.put(key, value);
            return this;
        }

        public PlayerGameEvent build() {
            return new PlayerGameEvent(name, new LinkedHashMap<>(properties));
        }
    }
}
