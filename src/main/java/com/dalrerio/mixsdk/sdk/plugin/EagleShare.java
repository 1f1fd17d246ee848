/*
 * The share part of the SDK: opens Android's share sheet for a result and answers the share's
 * listener when that result comes back.
 */
package com.dalrerio.mixsdk.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKShareListener;

public class EagleShare {
    public static final int SHARE_SUCCESS = 23;
    public static final int SHARE_FAILED = 24;
    public static final int SHARE_CANCEL = 38;
    private static final int REQUEST_SHARE = 0x5E23;

    private static EagleShare instance;
    private ISDKShareListener pendingListener;

    private EagleShare() {
    }

    public static EagleShare getInstance() {
        if (instance == null) {
            instance = new EagleShare();
        }
        return instance;
    }

    public boolean isSupport(String method) {
        return EagleUser.getInstance().isSupport(method);
    }

    /**
     * Opens the share sheet for send; a null send, nothing to share, fails at once.
     */
    public void share(Activity activity, Intent send, ISDKShareListener listener) {
        if (send == null) {
            listener.onShareResult(SHARE_FAILED, "nothing to share");
            return;
        }
        pendingListener = listener;
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingListener == null) {
            return;
        }
        ISDKShareListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onShareResult(SHARE_SUCCESS, "shared");
        } else {
            listener.onShareResult(SHARE_CANCEL, "share cancelled");
        }
    }
}
