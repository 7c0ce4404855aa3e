package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's key/value store: the keys of ztsdk_config.properties and the values set at run time
 * (accid, token, game_id, ...). Other modules call get and set by reflection.
 */
public class ZTUserInfo extends HashMap<String, String> {
    private static final HashMap<String, String> props = new HashMap<>();

    public String get(String key) {
        return super.get(key);
    }

    public void set(String key, String value) {
        put(key, value);
    }

    /** Adds the config file's keys; they are also kept as the config snapshot of getProps. */
    public void putAll(Properties properties) {
        for (String name : properties.stringPropertyNames()) {
            put(name, properties.getProperty(name));
            props.put(name, properties.getProperty(name));
        }
    }

    /** The keys loaded from the config file. */
    public static Object getProps() {
        return props;
    }
}
