// Stand-in for the maker's sword library: small map helpers.
package com.github.welrarex.sword.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {

    private Maps() {
    }

    /** Builds a map from alternating keys and values, keeping their order. */
    public static Map<String, Object> createMap(Object... keyValues) {
        if (null == keyValues) {
            return new LinkedHashMap<>();
        }
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("createMap needs key/value pairs, got " + keyValues.length + " arguments");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> newHashMap(int expectedSize) {
        return new HashMap<>(Math.max(16, (int) (expectedSize / 0.75f) + 1));
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }
}
