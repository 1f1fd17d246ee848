/*
 * The SDK parameters that EagleSDK.init loads from assets/eagle_config.properties.
 */
package com.dalrerio.mixsdk.sdk;

import java.util.Properties;

public class SDKParams {
    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    /**
     * The trimmed value of key, or null when it is not set.
     */
    public String getString(String key) {
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }
}
