/*
 * The page's "control" object: the page calls control.close() to close itself.
 */
package ralnerex.customservice;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class AndroidJSObject {
    private final Activity activity;

    public AndroidJSObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
