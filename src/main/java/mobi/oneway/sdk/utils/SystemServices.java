package mobi.oneway.sdk.utils;

import mobi.oneway.sdk.properties.ClientProperties;

public class SystemServices {
    public static Object get(String name) {
        return ClientProperties.getApplicationContext().getSystemService(name);
    }
}
