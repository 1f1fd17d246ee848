/*
 * The SDK's hub. init reads the SDK parameters from assets/eagle_config.properties, starts the
 * customer service and, on a test server, the test-environment strip, then answers the init
 * listener. It keeps the game's activity, the listener, the parameters and the current login token.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;

import com.dalrerio.mixsdk.sdk.platform.EagleInitListener;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A lazily made singleton that holds the SDK's shared state. init must run before the getters that
 * give the activity or listener mean anything: until then they return null, while getSDKParams
 * returns the empty default and getString gives null for every key.
 */
public class EagleSDK {
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILED = 2;
    private static final String CONFIG_FILE = "eagle_config.properties";

    private static EagleSDK instance;
    private Activity context;
    private EagleInitListener listener;
    private SDKParams sdkParams = new SDKParams(new Properties());
    private EagleToken uToken;

    private EagleSDK() {
    }

    public static EagleSDK getInstance() {
        if (instance == null) {
            instance = new EagleSDK();
        }
        return instance;
    }

    public void init(Activity activity, EagleInitListener initListener) {
        context = activity;
        listener = initListener;
        // A new init drops any token from an earlier login, so getUToken is null until the next
        // sign-in.
        uToken = null;
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a missing or unreadable file the params keep their earlier value, the customer
            // service is not started and the listener hears INIT_FAILED; the listener must not be
            // null.
            listener.onInitResult(INIT_FAILED, CONFIG_FILE + " unreadable: " + e.getMessage());
            return;
        }
        sdkParams = new SDKParams(properties);
        EagleService.getInstance().init(sdkParams);
        // Only the exact text true, after the trim in getString, opens the strip; TRUE or yes
        // leave it closed.
        if ("true".equals(sdkParams.getString("EAGLE_TEST"))) {
            TipsFloatUtil.getInstance().openTestEnvironment();
        }
        listener.onInitResult(INIT_SUCCESS, "init success");
    }

    public Activity getContext() {
        return context;
    }

    public EagleInitListener getInitListener() {
        return listener;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public EagleToken getUToken() {
        return uToken;
    }

    public void setUToken(EagleToken token) {
        uToken = token;
    }

    public int getCurrChannel() {
        String channel = sdkParams.getString("EAGLE_CHANNEL");
        // An unset channel gives 0; a set one must be a decimal integer, so " 12 " gives 12 but
        // abc throws NumberFormatException.
        return channel == null ? 0 : Integer.parseInt(channel);
    }

    public String getSubChannel() {
        return sdkParams.getString("EAGLE_SUB_CHANNEL");
    }

    public String getExtChannel() {
        return sdkParams.getString("EAGLE_EXT_CHANNEL");
    }
}
