/*
 * Connects the game to the Eagle platform SDK from within an activity. onCreate initializes the
 * platform with a single listener, and that listener turns the SDK's init, login, logout and
 * switch-account callbacks into the inherited callGame* notifications. The game calls the
 * underscore-prefixed overrides (_login, _pay, _logout and the others), and each one starts a
 * platform request whose result comes back later, either through that listener or through a
 * per-call listener. Every lifecycle, intent, result, permission and configuration event is
 * forwarded to the platform singleton. Switching accounts is the one flow that spans several
 * calls: _switchLogin sets a flag, onSwitchAccount stores the new token, and the next _login
 * reports that stored token instead of asking the SDK to log in, then clears both.
 */
package com.galrifen.cqz.xf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKShareListener;
import com.dalrerio.mixsdk.sdk.platform.EagleInitListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.EagleShare;
import com.dalrerio.mixsdk.sdk.plugin.EagleUser;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public class EagleSdkActivity extends TGBaseActivity {

    /**
     * Passed as it stands to openCustomerService in _userService; no other code here reads it.
     */
    private String AppID = "98";
    /**
     * Set to true only in _switchLogin, and only when the channel supports switchLogin; the _login
     * that reports the stored token sets it back to false.
     */
    private boolean isSwitchLogin = false;
    /**
     * Written by onSwitchAccount and read by _login on its switch branch, which clears it once
     * reported; while it is still null, that branch does nothing.
     */
    private EagleToken switchAccountEagleToken = null;

    /**
     * 初始化平台SDK，并设置初始化、登录、支付等回调监听。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered once here and its callbacks arrive later, so every callGame*
        // call made inside it reaches the game asynchronously, after the request that caused it
        // has already returned.
        EaglePlatform.getInstance ().init (EagleSdkActivity.this,
                                          new EagleInitListener () {
                                              @Override
                                              public void onInitResult(int ret, String msg) {
                                                  Log.d("EagleSDK", "init result.code:" + ret + ";msg:" + msg);
                                                  // Only codes 1 and 2 are handled; any other init
                                                  // code is logged and nothing is reported to the
                                                  // game.
                                                  switch (ret) {
                                                      case EagleSDK.INIT_SUCCESS:
                                                          callGameInitSuccess();
                                                          Toast.makeText(EagleSdkActivity.this, "初始化成功", Toast.LENGTH_LONG).show();
                                                          break;
                                                      case EagleSDK.INIT_FAILED:
                                                          callGameInitFail();
                                                          Toast.makeText(EagleSdkActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
                                                          break;
                                                  }
                                              }

                                              // 登录结果
                                              @Override
                                              public void onLoginResult(int ret, EagleToken eagleToken) {

                                                  // Only code 4 counts as a login success; any other
                                                  // value is dropped without calling
                                                  // callGameLoginFail, so the game is told about
                                                  // failures only through onLoginFail.
                                                  switch (ret) {
                                                      case EagleUser.LOGIN_SUCCESS:

                                                          JSONObject loginData = new JSONObject();
                                                          // If a put throws, the exception is printed and the
                                                          // fields added before it are still sent, so the game
                                                          // may receive a JSON object with some keys missing.
                                                          try {
                                                              loginData.put("uid", eagleToken.getUserID());
                                                              loginData.put("sdkUserID", eagleToken.getSdkUserID());
                                                              loginData.put("username", eagleToken.getUsername());
                                                              loginData.put("token", eagleToken.getToken());
                                                          } catch (JSONException e) {
                                                              e.printStackTrace();
                                                          }
                                                          //通知unity登录成功，参数为和unity约定好的JSON字符串
                                                          callGameLoginSuccess(loginData.toString());

                                                          break;
                                                  }
                                              }

                                              // 登录失败
                                              @Override
                                              public void onLoginFail(int ret, String msg) {
                                                  // Only the message reaches the game; the numeric
                                                  // code ret is discarded.
                                                  callGameLoginFail(msg);
                                              }

                                              // 退出
                                              @Override
                                              public void onLogout() {
                                                  // The logout notification always carries an empty
                                                  // string here and in every other call site in this
                                                  // class.
                                                  callGameLogout("");
                                              }

                                              // 支付结果
                                              @Override
                                              public void onPayResult(int ret, String msg) {
                                                  Log.d("EagleSDK", "pay result. code:" + ret + ";msg:" + msg);
                                                  // The switch has only a default branch, so a pay
                                                  // result arriving here is only logged; the game
                                                  // learns the outcome through the ISDKOrderIDListener
                                                  // passed in _pay.
                                                  switch (ret) {
                                                      default:
                                                          break;
                                                  }

                                              }

                                              // 商品查询
                                              @Override
                                              public void onProductQueryResult(List<ProductQueryResult> list) {

                                              }

                                              //切换账号
                                              @Override
                                              public void onSwitchAccount(EagleToken eagleToken) {

                                                  //记录eagleToken，以便切换账号后登录使用
                                                  switchAccountEagleToken = eagleToken;

                                                  // The game is told the account logged out; the token
                                                  // stored above is what _login later reports, once
                                                  // isSwitchLogin is true.
                                                  callGameLogout("");

                                              }
                                          });

    }


    /*重写activity生命周期，转发给平台SDK
     */

    @Override
    public void onRestart() {
        // Each forwarding hook below calls the platform before super, except onActivityResult,
        // which calls super first.
        EaglePlatform.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onStart() {
        EaglePlatform.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        EaglePlatform.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        EaglePlatform.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        EaglePlatform.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EaglePlatform.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        EaglePlatform.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs before the platform sees the result, which is the reverse of the other hooks.
        super.onActivityResult(requestCode, resultCode, data);
        EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The permission result goes only to the platform; super is not called here.
        EaglePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EaglePlatform.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void _exit() {
        // The game receives EXIT before the SDK is asked to exit.
        callUnity("EXIT");
        EaglePlatform.getInstance().exitSDK();
    }

    @Override
    public void _shareContext(String titleStr, int flag) {


        //只有渠道支持分享时才调用分享
        if (EagleShare.getInstance().isSupport("share")) {
            EaglePlatform.getInstance().shareWithSdkData(this, new ISDKShareListener() {


                @Override
                public void onShareResult(int ret, String des) {

                    switch (ret) {

                        // Codes 24, 23 and 38 mean failure, success and user cancel, matching the
                        // mapping in _shareImage; any other code is ignored.
                        case EagleShare.SHARE_FAILED:
                            //分享失败
                            Log.w("EagleSDK", "分享SDKData 失败");
                            break;
                        case EagleShare.SHARE_SUCCESS:
                            //分享成功
                            Log.w("EagleSDK", "分享SDKData 成功");
                            break;
                        case EagleShare.SHARE_CANCEL:
                            //用户取消分享
                            Log.w("EagleSDK", "分享SDKData 取消");
                            break;
                    }

                }

            });
        }
    }

    @Override
    public void _shareImage(String img_path, int flag) {

        //只有渠道支持分享时才调用分享
        if (EagleShare.getInstance().isSupport("share")) {
            EaglePlatform.getInstance().shareWithImage(EagleSdkActivity.this, img_path,
                                                      new ISDKShareListener() {
                                                          @Override
                                                          public void onShareResult(int ret, String des) {
                                                              // Maps SDK codes to the game's share codes: 23
                                                              // becomes 0, 38 becomes 1 and 24 becomes 2. For
                                                              // example, a user who cancels produces ret 38, and
                                                              // the game then receives callUnityShareCallBack(1).
                                                              // Other codes send nothing.
                                                              switch (ret) {
                                                                  case EagleShare.SHARE_FAILED:
                                                                      //分享失败
                                                                      Log.w("EagleSDK", "分享本地图片 失败");

                                                                      callUnityShareCallBack(2);
                                                                      break;
                                                                  case EagleShare.SHARE_SUCCESS:
                                                                      //分享成功
                                                                      Log.w("EagleSDK", "分享本地图片 成功");
                                                                      //调用图片分享的回调

                                                                      callUnityShareCallBack(0);

                                                                      break;
                                                                  case EagleShare.SHARE_CANCEL:
                                                                      //用户取消分享
                                                                      Log.w("EagleSDK", "分享本地图片 取消");
                                                                      callUnityShareCallBack(1);
                                                                      break;
                                                              }
                                                          }
                                                      });
        }

    }

    @Override
    public void _login(String a) {
        // Normal path: the SDK login starts only if the channel supports it, and the result
        // arrives through onLoginResult or onLoginFail. When login is unsupported, nothing is
        // reported to the game.
        if (!isSwitchLogin) {
            if (EaglePlatform.getInstance().isSupportMethod(
                    "login")) {

                EaglePlatform.getInstance().login(EagleSdkActivity.this);
            }
        } else {
            // Switch path: no SDK call is made. The JSON is built from the token saved by
            // onSwitchAccount, in the same shape as onLoginResult builds it, and success is
            // reported at once, and the switch is over. If no switch callback has arrived yet, the
            // token is null and the call does nothing.
            if (switchAccountEagleToken != null) {
                JSONObject loginData = new JSONObject();
                try {
                    loginData.put("uid", switchAccountEagleToken.getUserID());
                    loginData.put("sdkUserID", switchAccountEagleToken.getSdkUserID());
                    loginData.put("username", switchAccountEagleToken.getUsername());
                    loginData.put("token", switchAccountEagleToken.getToken());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callGameLoginSuccess(loginData.toString());
                isSwitchLogin = false;
                switchAccountEagleToken = null;
            }
        }

    }

    @Override
    public void _userService(String a) {
        EaglePlatform.getInstance().openCustomerService(AppID);
    }


    @Override
    public void _pay(JSONObject payData) {
        //支付
        final PayParams payParams = new PayParams();
        // The JSON values are copied field by field. A missing key or an unconvertible value
        // throws at that setter, which leaves every later field unset, and pay is still called
        // below with the partly filled params. orderId fills both the extension and the CP order
        // ID.
        try {

            payParams.setBuyNum(1);//购买商品数量
            payParams.setExtension(payData.getString("orderId"));//透传参数
            // org.json getInt also converts numeric strings, so both "money":600 and "money":"600"
            // give 600.
            payParams.setPrice(payData.getInt("money"));
            payParams.setProductId(payData.getString("productId"));
            payParams.setProductName(payData.getString("itemName"));
            payParams.setProductDesc(payData.getString("desc"));
            payParams.setRoleId(payData.getString("roleId"));
            payParams.setRoleLevel(payData.getInt("RoleLevel"));
            payParams.setRoleName(payData.getString("RoleName"));
            payParams.setServerId(payData.getString("ServerID"));
            payParams.setServerName(payData.getString("ServerName"));
            payParams.setVip(payData.getString("VipLevel"));
            payParams.setPayNotifyUrl(payData.getString("callbackUrl"));//支付回调URL
            payParams.setCpOrderID(payData.getString("orderId"));//与extension一致
            payParams.setCoinNum(payData.getInt("ResidueGoldNum"));
            // getAppName returns null when the package lookup fails, and that null is passed on as
            // the game name.
            payParams.setGameName(getAppName(EagleSdkActivity.this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        EaglePlatform.getInstance().pay(this, payParams, new ISDKOrderIDListener() {
            @Override
            public void onSuccess(EagleOrder eagleOrder) {
                // Success is reported, with the SDK order, when the returned extension is null or
                // the one sent; any other extension belongs to another order and sends nothing.
                String extension = eagleOrder.getExtension();//透传字段
                if (extension == null || extension.equals(payParams.getExtension()))
                    callGamePaySuccess(eagleOrder.getOrder());
            }

            @Override
            public void onFailed(int i, String s) {
                // Only the message is forwarded; the failure code i is dropped.
                callGamePayFail(s);
            }
        });

    }


    @Override
    public void _gameDataSubmit(int _type, JSONObject gameData) {
        //角色信息提交

        UserExtraData userExtraData = new UserExtraData();
        // The type code from the game is passed through unchanged.
        userExtraData.setDataType(_type);
        // Numeric fields arrive as strings and are parsed here; for example, "ServerID":"12"
        // becomes 12. Because submitExtraData sits inside the try, a missing key or an unparsable
        // number skips the submission entirely, which differs from _pay, where the SDK call still
        // runs.
        try {
            userExtraData.setMoneyNum(Integer.parseInt(gameData.getString("MoneyNum")));
            userExtraData.setRoleCreateTime(Long.parseLong(gameData.getString("RoleCreateTime")));
            userExtraData.setRoleID(gameData.getString("RoleID"));//角色id
            userExtraData.setRoleName(gameData.getString("RoleName"));//角色名称
            // RoleLevel is kept as a string here, while _pay reads the same key name as an int,
            // with different capitalization.
            userExtraData.setRoleLevel(gameData.getString("RoleLevel"));//角色等级
            userExtraData.setRoleLevelUpTime(Long.parseLong(gameData.getString("RoleLevelUpTime")));//等级变化时间
            userExtraData.setServerID(Integer.parseInt(gameData.getString("ServerID")));//当前区服id
            userExtraData.setServerName(gameData.getString("ServerName"));//当前区服名称
            EaglePlatform.getInstance().submitExtraData(userExtraData);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void _logout(String a) {
        //退出
        if (
                EaglePlatform.getInstance().isSupportMethod(
                        "logout")) {
            // When logout is supported, the game is notified later through the listener's
            // onLogout; otherwise it is notified directly in the else branch.
            EaglePlatform.getInstance().logout();
        } else {
            callGameLogout("");
        }


    }

    @Override
    public void _switchLogin(String a) {
        // The fallbacks run in order: switchLogin if supported, otherwise a plain SDK logout,
        // otherwise a direct logout notice to the game. Only the first branch sets isSwitchLogin.
        if (EaglePlatform.getInstance().isSupportMethod("switchLogin")) {
            //切换账号
            isSwitchLogin = true;
            // The flag is set before switchLogin starts, so a _login that follows the
            // onSwitchAccount callback takes the stored-token branch.
            EagleUser.getInstance().switchLogin();
        } else if (EaglePlatform.getInstance().isSupportMethod("logout")) {
            //切换账号
            EaglePlatform.getInstance().logout();
        } else {
            //退出
            callGameLogout("");
        }
    }

    //重启游戏
    public void RestartApplication() {
        // The worker thread looks up this package's launch intent, starts it with
        // FLAG_ACTIVITY_CLEAR_TOP, and then kills the current process. finish() runs on the
        // calling thread right after the thread starts and does not wait for it.
        new Thread() {
            @Override
            public void run() {
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                        getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    //得到应用名
    public static String getAppName(Context context) {
        // Reads the application label through its resource ID; when the package lookup throws
        // NameNotFoundException, the method returns null.
        String appName = null;

        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    @Override
    public int getSDKChannelID() {
        // Returns the channel ID exactly as the SDK reports it.
        return EagleSDK.getInstance().getCurrChannel();
    }

}
