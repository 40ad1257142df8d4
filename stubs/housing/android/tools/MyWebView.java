/* Stand-in for the outside housing.android.tools web view: a WebView that forwards its client's events. */
package housing.android.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MyWebView.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    MyWebView.this.onReceivedError(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onOpenUrl(url);
            }
        });
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    protected void onPageFinished() {
    }

    protected void onReceivedError(WebView webView) {
    }

    protected boolean onOpenUrl(String url) {
        return false;
    }
}
