/*
 * The game's side of the activity: the abstract calls that Unity's C# code makes on it, and the
 * answers, each handed to Unity as one UnitySendMessage to the TGSDK game object, the message
 * code as its method name.
 */
package com.galrifen.cqz.xf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public abstract class TGBaseActivity extends Activity {

    public static final String GAME_OBJECT = "TGSDK";

    public abstract void _exit();

    public abstract void _shareContext(String titleStr, int flag);

    public abstract void _shareImage(String img_path, int flag);

    public abstract void _login(String a);

    public abstract void _userService(String a);

    public abstract void _pay(JSONObject payData);

    public abstract void _gameDataSubmit(int _type, JSONObject gameData);

    public abstract void _logout(String a);

    public abstract void _switchLogin(String a);

    public abstract int getSDKChannelID();

    public void callGameInitSuccess() {
        sendToGame("INIT_SUCCESS", "");
    }

    public void callGameInitFail() {
        sendToGame("INIT_FAIL", "");
    }

    public void callGameLoginSuccess(String data) {
        sendToGame("LOGIN_SUCCESS", data);
    }

    public void callGameLoginFail(String msg) {
        sendToGame("LOGIN_FAIL", msg);
    }

    public void callGameLogout(String data) {
        sendToGame("LOGOUT", data);
    }

    public void callGamePaySuccess(String order) {
        sendToGame("PAY_SUCCESS", order);
    }

    public void callGamePayFail(String msg) {
        sendToGame("PAY_FAIL", msg);
    }

    public void callUnityShareCallBack(int code) {
        sendToGame("SHARE", String.valueOf(code));
    }

    public void callUnity(String code) {
        sendToGame(code, "");
    }

    private void sendToGame(String code, String data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, code, data);
    }
}
