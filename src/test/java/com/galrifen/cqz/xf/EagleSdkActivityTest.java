/*
 * Drives EagleSdkActivity under Robolectric through its underscore methods and checks what it
 * sends to Unity, which the UnityPlayer class logs under tag "Unity" as "gameObject method
 * message"; unity() reads the newest entry back. Each test starts from an activity built and set
 * up in launch(). Login and pay answers come from the in-memory EagleServer, which keeps one
 * account per device id and refuses orders unless paid is set. Other checks read SDK singletons,
 * started intents and toasts.
 */
package com.galrifen.cqz.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.TipsFloatUtil;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.plugin.EagleUser;
import com.dalrerio.mixsdk.server.EagleServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EagleSdkActivityTest {
    /**
     * Role data as single-quoted JSON whose values are all strings; WebViewActivityTest reuses it,
     * and the role test swaps ServerID '12' for a non-number.
     */
    public static final String ROLE = "{MoneyNum:'100',RoleCreateTime:'1700000000',RoleID:'r1',RoleName:'Ann',"
            + "RoleLevel:'3',RoleLevelUpTime:'1700000100',ServerID:'12',ServerName:'S12'}";
    /**
     * The test expects this order's itemName and money to come back in EagleServer's refusal text
     * as product name and price.
     */
    private static final String ORDER = "{orderId:'cp1',money:600,productId:'gem60',itemName:'60 Gems',desc:'gems',"
            + "roleId:'r1',RoleLevel:3,RoleName:'Ann',ServerID:'12',ServerName:'S12',VipLevel:'0',"
            + "callbackUrl:'http://localhost/pay',ResidueGoldNum:5}";

    private ActivityController<EagleSdkActivity> controller;
    private EagleSdkActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(EagleSdkActivity.class).setup();
        activity = controller.get();
    }

    /** The last message that Unity received. */
    static String unity() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Null when nothing was logged under the tag, else the newest entry; e.g. "TGSDK LOGOUT "
        // after a logout, whose trailing space is the empty message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static JSONObject login() throws Exception {
        String message = unity();
        assertTrue(message, message.startsWith("TGSDK LOGIN_SUCCESS "));
        // Strips the prefix and parses the rest; the tests read uid, username and token from it.
        return new JSONObject(message.substring("TGSDK LOGIN_SUCCESS ".length()));
    }

    @Test
    public void startInitsTheSdkAndShowsTheTestStripUntilDestroyed() {
        assertEquals("TGSDK INIT_SUCCESS ", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // The strip is a private field of the TipsFloatUtil singleton, read by reflection; while
        // shown it has a parent.
        TextView strip = ReflectionHelpers.getField(TipsFloatUtil.getInstance(), "mFloatView");
        assertNotNull(strip.getParent());
        controller.pause().stop().destroy();
        // Idling the main looper runs whatever the teardown posted before the strip's parent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(strip.getParent());
    }

    @Test
    public void loginKeepsTheDevicesAccountWithANewToken() throws Exception {
        activity._login("");
        JSONObject first = login();
        activity._login("");
        JSONObject again = login();
        assertEquals(first.getInt("uid"), again.getInt("uid"));
        assertEquals(first.getString("username"), again.getString("username"));
        // EagleServer keeps the account per device id and issues a random UUID token on every
        // login, so uid and username repeat while the token changes, and the SDK holds the newest
        // token.
        assertNotEquals(first.getString("token"), again.getString("token"));
        assertEquals(again.getString("token"), EagleSDK.getInstance().getUToken().getToken());
    }

    @Test
    public void logoutDropsTheToken() {
        activity._login("");
        activity._logout("");
        assertNull(EagleSDK.getInstance().getUToken());
        assertEquals("TGSDK LOGOUT ", unity());
    }

    @Test
    public void switchLoginReportsAFurtherAccountAtTheNextLogin() throws Exception {
        activity._login("");
        int uid = login().getInt("uid");
        // Switching logs out at once; the next login then gets a further account rather than the
        // device's current one.
        activity._switchLogin("");
        assertEquals("TGSDK LOGOUT ", unity());
        activity._login("");
        JSONObject switched = login();
        assertNotEquals(uid, switched.getInt("uid"));
        assertEquals(EagleSDK.getInstance().getUToken().getToken(), switched.getString("token"));
        activity._logout("");
        activity._login("");
        // A plain logout and login keeps the switched account but, like every server login, yields
        // a fresh token.
        assertNotEquals(switched.getString("token"), login().getString("token"));
    }

    @Test
    public void payIsRefusedByBillingUnlessPaid() throws Exception {
        activity._pay(new JSONObject(ORDER));
        String refused = unity();
        // With paid false EagleServer answers state 0 with a msg naming product, price and game,
        // which must follow PAY_FAIL.
        assertTrue(refused, refused.startsWith("TGSDK PAY_FAIL ") && refused.contains("60 Gems, 600, Galrifen"));
        EagleServer.paid = true;
        try {
            activity._pay(new JSONObject(ORDER));
            // Success carries only digits, like the order ID EagleServer counts from 1.
            assertTrue(unity(), unity().matches("TGSDK PAY_SUCCESS \\d+"));
        } finally {
            // Reset in finally so a failed assertion cannot leave billing marked paid for later
            // tests.
            EagleServer.paid = false;
        }
    }

    @Test
    public void roleDataIsKeptUnlessAFieldIsNotANumber() throws Exception {
        activity._gameDataSubmit(2, new JSONObject(ROLE));
        UserExtraData kept = EagleUser.getInstance().getUserExtraData();
        assertEquals("Ann", kept.getRoleName());
        assertEquals("3", kept.getRoleLevel());
        assertEquals("S12", kept.getServerName());
        // Only ServerID holds '12' in quotes, so just that field becomes non-numeric; the stored
        // data object must stay the same instance.
        activity._gameDataSubmit(3, new JSONObject(ROLE.replace("'12'", "'twelve'")));
        assertSame(kept, EagleUser.getInstance().getUserExtraData());
    }

    @Test
    public void shareImageAnswersTheShareSheetsResult() throws Exception {
        File image = File.createTempFile("shot", ".png");
        // Result codes map to share answers: RESULT_OK gives 0, RESULT_CANCELED gives 1, and a
        // missing file gives 2 at once without starting any activity.
        activity._shareImage(image.getPath(), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("TGSDK SHARE 0", unity());

        activity._shareImage(image.getPath(), 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("TGSDK SHARE 1", unity());

        activity._shareImage(new File(image.getParent(), "missing.png").getPath(), 0);
        assertEquals("TGSDK SHARE 2", unity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareContextSharesTheSdkText() {
        activity._shareContext("title", 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the SDK's fixed line, not the title passed in.
        assertEquals("Come and play Galrifen with me!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitTellsUnityAndFinishes() {
        activity._exit();
        assertEquals("TGSDK EXIT ", unity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelIsTheConfiguredOne() {
        assertEquals(1001, activity.getSDKChannelID());
    }

    @Test
    public void restartStartsTheLauncherAgain() throws Exception {
        activity.RestartApplication();
        assertTrue(activity.isFinishing());
        Intent restart = null;
        // The restart intent may be started later, so this polls every 10 ms for up to 200 tries,
        // about two seconds, before checking it.
        for (int i = 0; i < 200 && restart == null; i++) {
            Thread.sleep(10);
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(EagleSdkActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
