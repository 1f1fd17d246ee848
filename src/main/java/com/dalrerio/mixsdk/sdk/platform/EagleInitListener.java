/*
 * The SDK keeps the listener given to init and reports each result through it until init runs
 * again.
 */
package com.dalrerio.mixsdk.sdk.platform;

import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.util.List;

/**
 * The game's listener for the SDK's results, given to EaglePlatform.init.
 */
public interface EagleInitListener {
    void onInitResult(int ret, String msg);

    void onLoginResult(int ret, EagleToken eagleToken);

    /**
     * ret is EagleUser.LOGIN_FAILED and msg the server's message.
     */
    void onLoginFail(int ret, String msg);

    void onLogout();

    void onPayResult(int ret, String msg);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onSwitchAccount(EagleToken eagleToken);
}
