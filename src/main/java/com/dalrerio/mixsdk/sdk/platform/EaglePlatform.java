/*
 * The SDK's facade for the game's activity: init, login, pay, share, customer service and exit,
 * and the activity's lifecycle events, each handed to the part of the SDK that serves it.
 */
package com.dalrerio.mixsdk.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.EagleService;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.TipsFloatUtil;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKShareListener;
import com.dalrerio.mixsdk.sdk.plugin.EagleShare;
import com.dalrerio.mixsdk.sdk.plugin.EagleUser;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.server.EagleServer;

import org.json.JSONObject;

import java.io.File;

/**
 * A stateless singleton: each call goes straight to EagleSDK, EagleUser, EagleShare, EagleService
 * or TipsFloatUtil. The activity arguments of login and pay are not used; those paths use the
 * activity stored by init, so init must come first.
 */
public class EaglePlatform {
    /**
     * These codes differ from init's 1 and 2, login's 4 and 5 and share's 23, 24 and 38.
     */
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAILED = 11;

    private static EaglePlatform instance;

    private EaglePlatform() {
    }

    public static EaglePlatform getInstance() {
        if (instance == null) {
            instance = new EaglePlatform();
        }
        return instance;
    }

    public void init(Activity activity, EagleInitListener listener) {
        EagleSDK.getInstance().init(activity, listener);
    }

    public void login(Activity activity) {
        EagleUser.getInstance().login();
    }

    public void logout() {
        EagleUser.getInstance().logout();
    }

    public void submitExtraData(UserExtraData data) {
        EagleUser.getInstance().submitExtraData(data);
    }

    public boolean isSupportMethod(String method) {
        return EagleUser.getInstance().isSupport(method);
    }

    /**
     * Places the order at the server; a paid order goes to listener.onSuccess, any other answer
     * to onFailed. The init listener hears the result too.
     */
    public void pay(Activity activity, PayParams params, ISDKOrderIDListener listener) {
        JSONObject answer = EagleServer.pay(params);
        JSONObject data = answer.optJSONObject("data");
        String msg = answer.optString("msg");
        // Only state 1 counts as paid; a missing state reads as 0. An answer {"state":0,"msg":"no
        // stock"} gives onFailed(11, "no stock").
        int code = answer.optInt("state") == 1 ? PAY_SUCCESS : PAY_FAILED;
        if (code == PAY_SUCCESS) {
            // isNull is true both for a missing key and for JSON null, and either gives a null
            // extension instead of optString's empty or "null" text.
            String extension = data.isNull("extension") ? null : data.optString("extension");
            listener.onSuccess(new EagleOrder(data.optString("orderID"), extension));
        } else {
            listener.onFailed(code, msg);
        }
        // The init listener hears the same code and message after the per-call listener, on
        // success as well as failure.
        EagleSDK.getInstance().getInitListener().onPayResult(code, msg);
    }

    public void shareWithImage(Activity activity, String path, ISDKShareListener listener) {
        // A null path, a missing file or a directory leaves send null, which EagleShare answers
        // with SHARE_FAILED without opening the sheet.
        File image = path == null ? null : new File(path);
        Intent send = null;
        if (image != null && image.isFile()) {
            send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }
        EagleShare.getInstance().share(activity, send, listener);
    }

    public void shareWithSdkData(Activity activity, ISDKShareListener listener) {
        String text = EagleSDK.getInstance().getSDKParams().getString("EAGLE_SHARE_TEXT");
        Intent send = null;
        // EAGLE_SHARE_TEXT unset, empty or only spaces (getString trims) gives no intent and so
        // SHARE_FAILED.
        if (!TextUtils.isEmpty(text)) {
            send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        EagleShare.getInstance().share(activity, send, listener);
    }

    public void openCustomerService(String appId) {
        EagleService.getInstance().openCustomerService(appId);
    }

    public void exitSDK() {
        // Finishes the activity given to init, not any other; before init the context is null.
        EagleSDK.getInstance().getContext().finish();
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    /**
     * The float window is made on each resume and removed only on destroy.
     */
    public void onResume() {
        TipsFloatUtil.getInstance().createFloatWindow();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        TipsFloatUtil.getInstance().removeFloatView();
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The game must forward its onActivityResult here, or a started share never answers its
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EagleShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
