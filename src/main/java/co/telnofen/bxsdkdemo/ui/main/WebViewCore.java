/*
 * Extends MyWebView to forward loading events to an OnLoadingListener and to inject the bundled
 * script into http(s) pages. The script is injected on every progress update above 50 and again
 * when the page finishes. Pages not in the activity's baseUrls also get jumpInit. The listener
 * must be set before loading starts, because every callback calls it without a null check.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import housing.android.tools.MyWebView;

import java.util.List;

public class WebViewCore extends MyWebView {
    OnLoadingListener onLoadingListener;

    public WebViewCore(Context context) {
        super(context);
        init();
    }

    private void init() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress event reaches the listener before injection, which is how
                // WebViewActivity hides its indicator.
                onLoadingListener.onProgress(newProgress);
                if (newProgress > 50) {
                    injectJs(view);
                }
            }
        });
    }


    @Override
    protected void onReceivedError(WebView webView) {
        onLoadingListener.onLoadingError();
    }

    @Override
    protected void onPageFinished() {
        injectJs(this);
        // The cast requires the host to be a WebViewActivity; any other host makes it throw.
        List<String> baseUrls = ((WebViewActivity) getActivity()).getBaseUrls();
        if (baseUrls == null || !baseUrls.contains(getUrl())) {
            DataProvider.jumpInit(this);
        }
        Log.e("-----", getUrl() + "openUrl: " + baseUrls);
        onLoadingListener.onLoadingFinish();
    }

    private void injectJs(WebView webView) {
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        // The "http" prefix also matches https, so file, data and javascript URLs are the ones
        // skipped.
        if (webView.getUrl().startsWith("http") || webView.getUrl().startsWith("https")) {
            String injectJs = DataProvider.getInjectJs(getContext());
            if (injectJs != null) {
                // The script text is loaded first so its functions exist before inject() is called
                // on the next load.
                webView.loadUrl("javascript:" + injectJs);
                webView.loadUrl("javascript:inject()");  //inject内容填充的地方
            }
        }
    }

    @Override
    protected boolean onOpenUrl(String url) {
        return onLoadingListener.onOpenUrl(url);
    }


    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public interface OnLoadingListener {
        void onLoadingFinish();

        void onProgress(int progress);

        boolean onOpenUrl(String url);

        void onLoadingError();
    }
}
