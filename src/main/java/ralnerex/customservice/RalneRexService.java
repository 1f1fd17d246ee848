/*
 * Opens the customer-service page: WebViewActivity, given the player's ServiceEntity, the app id,
 * the page's host URL and the caller's screen orientation.
 */
package ralnerex.customservice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Holds no state; the four constants are the extra keys under which init hands its values to
 * WebViewActivity.
 */
public class RalneRexService {
    public static final String SERVICEENTITY_TAG = "service_entity";
    public static final String APPID_TAG = "service_app_id";
    public static final String SERVICE_WEB_URL_TAG = "service_web_url";
    public static final String SERVICE_ORIENTATION = "service_orientation";

    private static RalneRexService instance;

    public interface OnServiceInitListener {
        void onSuccess();

        void onFailure(String msg);
    }

    private RalneRexService() {
    }

    public static RalneRexService getInstance() {
        if (instance == null) {
            instance = new RalneRexService();
        }
        return instance;
    }

    public void init(Activity activity, String appId, String host, ServiceEntity entity,
                     OnServiceInitListener listener) {
        // A null or empty host fails before any activity starts; appId and entity are not checked.
        if (TextUtils.isEmpty(host)) {
            listener.onFailure("customer service host is not set");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The entity travels as a Serializable extra, so its fields must stay serializable.
        intent.putExtra(SERVICEENTITY_TAG, entity);
        intent.putExtra(APPID_TAG, appId);
        intent.putExtra(SERVICE_WEB_URL_TAG, host);
        // The orientation goes as decimal text: landscape, 0, gives "0" and unspecified, -1, gives
        // "-1".
        intent.putExtra(SERVICE_ORIENTATION, String.valueOf(activity.getRequestedOrientation()));
        activity.startActivity(intent);
        // Success means the page's activity was started, not that the page loaded.
        listener.onSuccess();
    }
}
