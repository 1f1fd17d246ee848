/*
 * The device's id: the system's ANDROID_ID, or where the system gives none, a random id made once
 * and kept in the app's preferences, so that one device keeps one id.
 */
package com.dalrerio.mixsdk.sdk.did;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class RalneRexUtils {
    private static final String PREFS = "ralnerex_did";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
