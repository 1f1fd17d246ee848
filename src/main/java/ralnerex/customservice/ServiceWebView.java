/*
 * The customer-service page's web view: JavaScript on, links kept in the view, and WebView's own
 * calls under the names that WebViewActivity uses.
 */
package ralnerex.customservice;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ServiceWebView extends WebView {

    public ServiceWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void toLoadUrl(String url) {
        loadUrl(url);
    }

    public boolean isCanGoBack() {
        return canGoBack();
    }

    public void toGoBack() {
        goBack();
    }

    public void onWebViewResume() {
        onResume();
    }

    public void onWebViewPause() {
        onPause();
    }

    public void onWebViewDestory() {
        destroy();
    }
}
