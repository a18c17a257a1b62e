package com.vs.firebase_remote_config;

import java.util.HashMap;
import java.util.Map;

public class MapX {
    public static class Builder {
        private Map<String, Object> map;

        public Builder() {
            this.map = new HashMap<>();
        }

        public Builder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> get() {
            return map;
        }
    }

    /**
     * Starts a fluent chain. Later put calls on the returned Builder fill the same HashMap, and a
     * repeated key keeps the last value.
     */
    public static Builder put(String key, Object value) {
        Builder map = new Builder();
        map.put(key, value);
        return map;
    }

}
