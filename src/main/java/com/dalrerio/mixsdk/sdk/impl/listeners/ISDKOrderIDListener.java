/*
 * EaglePlatform.pay calls one of these two methods for each order it places.
 */
package com.dalrerio.mixsdk.sdk.impl.listeners;

import com.dalrerio.mixsdk.sdk.verify.EagleOrder;

/**
 * Answers one EaglePlatform.pay.
 */
public interface ISDKOrderIDListener {
    void onSuccess(EagleOrder eagleOrder);

    void onFailed(int code, String msg);
}
