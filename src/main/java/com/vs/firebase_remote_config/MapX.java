package com.vs.firebase_remote_config;

import java.util.HashMap;
import java.util.Map;

public class MapX {
    public static class MapZ {
        private Map<String, Object> map;

        public MapZ() {
            this.map = new HashMap<>();
        }

        public MapZ put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> get() {
            return map;
        }
    }

    /**
     * Starts a fluent chain. Later put calls on the returned MapZ fill the same HashMap, and a
     * repeated key keeps the last value.
     */
    public static MapZ put(String key, Object value) {
        MapZ map = new MapZ();
        map.put(key, value);
        return map;
    }

}
