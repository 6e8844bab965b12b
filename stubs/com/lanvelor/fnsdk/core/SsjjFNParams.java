// Stand-in for the platform SDK's parameter map (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public void add(String key, String value) {
        map.put(key, value);
    }

    public void addObj(String key, Object value) {
        map.put(key, value);
    }

    /** The value as text, or null when the key is absent. */
    public String get(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
