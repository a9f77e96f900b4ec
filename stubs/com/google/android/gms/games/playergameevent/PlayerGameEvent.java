/* Stand-in for a Play Games player game event (not served): a name and typed properties in
   insertion order. */
package com.google.android.gms.games.playergameevent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerGameEvent {
    private final String name;
    private final Map<String, Object> properties;

    private PlayerGameEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return name + properties;
    }

    public static final class Builder {
        private final String name;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String name) {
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
            return put(key, value);
        }

        private Builder put(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        public PlayerGameEvent build() {
            return new PlayerGameEvent(name, properties);
        }
    }
}
