/*
 * Checks the customer-service page that the game's _userService opens: the URL it loads with
 * player data, its orientation, back handling, the file chooser for camera and gallery pictures,
 * and the close call from page script. openPage launches the intent the game started as a
 * WebViewActivity, and the helpers reach its ServiceWebView, press back and click dialog rows by
 * text. MediaScanner plays the media provider the camera path calls, and installSystemWebView puts
 * a proxy provider into WebViewFactory's static slot, which the @After method clears after every
 * test.
 */
package ralnerex.customservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.EagleService;
import com.dalrerio.mixsdk.sdk.SDKParams;
import com.dalrerio.mixsdk.sdk.did.RalneRexUtils;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.galrifen.cqz.xf.EagleSdkActivity;
import com.galrifen.cqz.xf.EagleSdkActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Base of the service page; the query string is appended after it.
     */
    private static final String HOST = "http://localhost/customservice/index.html";

    private EagleSdkActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(EagleSdkActivity.class).setup().get();
    }

    @After
    public void removeSystemWebView() {
        // Clearing the static provider keeps the proxy from installSystemWebView out of later
        // tests.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
    }

    private WebViewActivity openPage() {
        game._userService("");
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The intent _userService started is launched as a real WebViewActivity, so the page sees
        // the extras the game put in it.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static ServiceWebView webView(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the page layout: the content view's first child holds the ServiceWebView as
        // its own first child; another layout makes this cast fail.
        return (ServiceWebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void pressBack(Window.Callback target) {
        // Both actions are sent, as a real back press delivers a down then an up.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void clickRow(String text) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by exact text in the newest dialog; the first match is clicked, and
            // a missing row fails the test.
            if (text.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The device's media provider, which turns the camera's file Uri into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path passed in and answers a content Uri numbered by count, so the first
            // call yields .../media/1.
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system WebView's reading of a picked file's result, which Robolectric lacks. */
    private static void installSystemWebView() {
        final ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        final Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK && args[1] != null
                        ? new Uri[]{((Intent) args[1]).getData()} : null);
        Object provider = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> "getStatics".equals(method.getName()) ? statics : null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", provider);
    }

    @Test
    public void userServiceOpensThePageWithThePlayersData() throws Exception {
        game._login("");
        game._gameDataSubmit(2, new JSONObject(EagleSdkActivityTest.ROLE));
        EagleToken token = EagleSDK.getInstance().getUToken();
        String url = shadowOf(webView(openPage())).getLastLoadedUrl();
        // Expected query: appId, device id, the token's user id and token, channel 1001, sc and
        // extc, then ServerName, RoleLevel and RoleName from ROLE; vipLevel stays empty.
        assertEquals(HOST + "?appId=98&deviceId=" + RalneRexUtils.getDeviceID(game) + "&uid=" + token.getUserID()
                + "&loginToken=" + token.getToken()
                + "&c=1001&sc=10&extc=ext01&regionServer=S12&charLevel=3&charName=Ann&vipLevel=", url);
    }

    @Test
    public void userServiceBeforeLoginKeepsTheOrientationAndNeedsAHost() {
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        WebViewActivity page = openPage();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.getRequestedOrientation());
        // Before any login, uid and loginToken are empty.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("&uid=&loginToken=&c=1001"));
        // Reinitialising EagleService with empty properties leaves no host, and then _userService
        // starts nothing.
        EagleService.getInstance().init(new SDKParams(new Properties()));
        game._userService("");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageElseCloses() {
        WebViewActivity page = openPage();
        ServiceWebView view = webView(page);
        shadowOf(view).setCanGoBack(true);
        // With history the back press calls goBack once and keeps the page open; without history
        // it finishes the page.
        pressBack(page);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(view).setCanGoBack(false);
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserHandsTheCameraOrGalleryPictureToThePage() throws Exception {
        WebViewActivity page = openPage();
        ServiceWebView view = webView(page);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        };

        // Registered under MediaStore's authority so the camera path's provider call reaches it.
        MediaScanner media = Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        chrome.onShowFileChooser(view, callback, null);
        clickRow("相机");
        // Without permissions the camera row asks for WRITE_EXTERNAL_STORAGE, which Robolectric
        // records as a started permission activity, and the callback gets null at once.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        // Removing that null puts the camera result below at index 0.
        assertNull(received.remove(0));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chrome.onShowFileChooser(view, callback, null);
        clickRow("相机");
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // With null result data the page receives a Uri whose path is the photo file,
        // Pictures/IMG_ plus eight digits, underscore and six digits, and the scanner got that
        // same path once.
        String photo = received.get(0)[0].getPath();
        assertTrue(photo, photo.matches(".*/Pictures/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(media.scanned, List.of(photo));

        // The gallery result needs the system WebView's statics to become Uri[], which Robolectric
        // lacks, so the proxy is installed first.
        installSystemWebView();
        chrome.onShowFileChooser(view, callback, null);
        clickRow("从相册选择");
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked content Uri passes through unchanged as entry 1.
        assertArrayEquals(new Uri[]{picked}, received.get(1));

        chrome.onShowFileChooser(view, callback, null);
        clickRow("取消");
        chrome.onShowFileChooser(view, callback, null);
        pressBack(ShadowDialog.getLatestDialog());
        chrome.onShowFileChooser(view, callback, null);
        clickRow("相机");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The cancel row, back on the dialog and a cancelled camera each answer null once, giving
        // entries 2 to 4 of five.
        assertEquals(5, received.size());
        assertArrayEquals(new Uri[][]{null, null, null}, received.subList(2, 5).toArray(new Uri[0][]));

        final List<Uri> uploaded = new ArrayList<>();
        // The older single-Uri chooser is reached by reflection; its camera result delivers one
        // Uri with the same photo path pattern.
        Method oldChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        oldChooser.setAccessible(true);
        oldChooser.invoke(chrome, (ValueCallback<Uri>) uploaded::add);
        clickRow("相机");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(String.valueOf(uploaded), uploaded.get(0).getPath().matches(".*/Pictures/IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void pageCloseClosesThePage() {
        WebViewActivity page = openPage();
        ((AndroidJSObject) shadowOf(webView(page)).getJavascriptInterface("control")).close();
        assertTrue(page.isFinishing());
    }
}
