/*
 * Stand-in for the Eagle platform server (accounts, orders, billing), which is not rebuilt here.
 * It keeps its accounts and orders in memory and answers like the server's JSON body: state 1 is
 * success, msg tells what happened, data holds the result. As a billing stand-in it answers every
 * order unpaid; only tests set paid.
 */
package com.dalrerio.mixsdk.server;

import com.dalrerio.mixsdk.sdk.PayParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EagleServer {

    public static boolean paid = false;

    private static final Map<String, Map<String, Object>> currentAccounts = new HashMap<>();
    private static final List<PayParams> orders = new ArrayList<>();
    private static int lastUserID = 0;

    /**
     * Signs the device's current account in with a new token; its first login, or newAccount,
     * makes a further account and makes it the device's current one.
     */
    public static synchronized JSONObject login(String deviceId, boolean newAccount) {
        if (deviceId == null || deviceId.isEmpty()) {
            return answer(0, "login refused: no device id", new HashMap<String, Object>());
        }
        Map<String, Object> account = currentAccounts.get(deviceId);
        if (account == null || newAccount) {
            int userID = ++lastUserID;
            account = new HashMap<>();
            account.put("userID", userID);
            account.put("sdkUserID", "eagle" + userID);
            account.put("username", "player" + userID);
            currentAccounts.put(deviceId, account);
        }
        Map<String, Object> data = new HashMap<>(account);
        data.put("token", UUID.randomUUID().toString());
        return answer(1, "login success", data);
    }

    public static synchronized JSONObject pay(PayParams params) {
        orders.add(params);
        String orderID = String.valueOf(orders.size());
        Map<String, Object> data = new HashMap<>();
        data.put("orderID", orderID);
        if (paid) {
            return answer(1, "order " + orderID + " paid", data);
        }
        return answer(0, "order " + orderID + " (" + params.getProductName() + ", "
                + params.getPrice() + ", " + params.getGameName() + ") not paid: no billing here", data);
    }

    private static JSONObject answer(int state, String msg, Map<String, Object> data) {
        Map<String, Object> body = new HashMap<>();
        body.put("state", state);
        body.put("msg", msg);
        body.put("data", new JSONObject(data));
        return new JSONObject(body);
    }
}
