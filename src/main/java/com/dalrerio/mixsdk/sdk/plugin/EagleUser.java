/*
 * The account part of the SDK: signs the device in at the server, keeps the token in EagleSDK
 * and the game's role data, and tells which methods the channel supports (EAGLE_SUPPORT).
 */
package com.dalrerio.mixsdk.sdk.plugin;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.did.RalneRexUtils;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.dalrerio.mixsdk.server.EagleServer;

import org.json.JSONObject;

import java.util.Arrays;

public class EagleUser {
    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAILED = 5;

    private static EagleUser instance;
    private UserExtraData userExtraData;

    private EagleUser() {
    }

    public static EagleUser getInstance() {
        if (instance == null) {
            instance = new EagleUser();
        }
        return instance;
    }

    /**
     * A failed sign-in has already told onLoginFail inside signIn, so only success is reported
     * here.
     */
    public void login() {
        EagleToken token = signIn(false);
        if (token != null) {
            EagleSDK.getInstance().getInitListener().onLoginResult(LOGIN_SUCCESS, token);
        }
    }

    /**
     * Signs a further account of this device in and hands it to onSwitchAccount.
     */
    public void switchLogin() {
        EagleToken token = signIn(true);
        if (token != null) {
            EagleSDK.getInstance().getInitListener().onSwitchAccount(token);
        }
    }

    private EagleToken signIn(boolean newAccount) {
        EagleSDK sdk = EagleSDK.getInstance();
        // The same device id is sent for login and switchLogin; only newAccount differs, false for
        // login and true for a switch. It needs the activity stored by EagleSDK.init.
        JSONObject answer = EagleServer.login(RalneRexUtils.getDeviceID(sdk.getContext()), newAccount);
        JSONObject data = answer.optJSONObject("data");
        // Any state but 1, a missing one included, fails with LOGIN_FAILED and the server's msg,
        // and the stored token stays as it was.
        if (answer.optInt("state") != 1) {
            sdk.getInitListener().onLoginFail(LOGIN_FAILED, answer.optString("msg"));
            return null;
        }
        // Missing keys give 0 for userID and empty strings for the rest, so a success answer
        // without them still builds a token.
        EagleToken token = new EagleToken(data.optInt("userID"), data.optString("sdkUserID"),
                data.optString("username"), data.optString("token"));
        // Stored before returning, so getUToken already gives the new token when the listener is
        // told.
        sdk.setUToken(token);
        return token;
    }

    public void logout() {
        EagleSDK.getInstance().setUToken(null);
        EagleSDK.getInstance().getInitListener().onLogout();
    }

    public void submitExtraData(UserExtraData data) {
        userExtraData = data;
    }

    public UserExtraData getUserExtraData() {
        return userExtraData;
    }

    public boolean isSupport(String method) {
        String support = EagleSDK.getInstance().getSDKParams().getString("EAGLE_SUPPORT");
        // The list is split on commas with any spaces around them and matched exactly: "login, pay
        // ,share" supports pay but not Pay; an unset key supports nothing.
        return support != null && Arrays.asList(support.split("\\s*,\\s*")).contains(method);
    }
}
