package com.dalrerio.mixsdk.sdk.impl.listeners;

/**
 * Answers one share with EagleShare's result code.
 */
public interface ISDKShareListener {
    void onShareResult(int ret, String des);
}
