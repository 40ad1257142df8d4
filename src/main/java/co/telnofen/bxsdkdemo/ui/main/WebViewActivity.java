/*
 * Hosts a full-screen WebViewCore with a centred loading indicator that hides once progress passes
 * 70. The first instance in the process splits its url extra on "===" into the static baseUrls
 * list and loads the first part; later instances keep that list. Every URL the page opens starts a
 * new activity: base URLs go to MainTestActivity, all others to another WebViewActivity.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import housing.android.tools.ActivityMgr;
import housing.android.tools.CoolIndicatorLayout;

import java.util.Arrays;
import java.util.List;

public class WebViewActivity extends Activity implements WebViewCore.OnLoadingListener {

    private WebViewCore agentWeb;
    private CoolIndicatorLayout indicatorLayout;
    /**
     * Static, so every instance and WebViewCore.onPageFinished see the list set by the first
     * instance.
     */
    private static List<String> baseUrls;
    private FrameLayout flContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityMgr.add(this);

        flContent = new FrameLayout(this);
        setContentView(flContent);
        indicatorLayout = new CoolIndicatorLayout(this);
        agentWeb = new WebViewCore(this);
        agentWeb.setOnLoadingListener(this);

        String url = getUrl();

        if (baseUrls == null) {
            // For example, "a===b===c" gives baseUrls [a, b, c] and loads a.
            if (url.contains("===")) {
                String[] split = url.split("===");
                baseUrls = Arrays.asList(split);
                url = split[0];
            } else {
                baseUrls = Arrays.asList(url);
            }
        }


        agentWeb.loadUrl(url);
        flContent.addView(agentWeb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.setBackgroundColor(Color.parseColor("#33333333"));
        // The indicator is 60 dp square, converted with the indicator's own dp2px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(indicatorLayout.dp2px(60), indicatorLayout.dp2px(60));
        lp.gravity = Gravity.CENTER;
        flContent.addView(indicatorLayout, lp);
        indicatorLayout.show();
    }

    public WebViewCore getAgentWeb() {
        return agentWeb;
    }

    public List<String> getBaseUrls() {
        return baseUrls;
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (!agentWeb.canGoBack()) {
            super.onBackPressed();
        }
        agentWeb.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityMgr.remove(this);
        agentWeb.destroy();
    }

    @Override
    public void onLoadingFinish() {
    }


    @Override
    public void onProgress(int progress) {
        if (progress > 70) {
            indicatorLayout.hide();
        }
    }

    @Override
    public boolean onOpenUrl(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // A base URL switches the target to MainTestActivity but keeps the same url extra.
        if (getBaseUrls().contains(url)) {
            intent.setComponent(new ComponentName(this, MainTestActivity.class));
        }
        intent.putExtra("url", url);
        startActivity(intent);
        return true;
    }

    @Override
    public void onLoadingError() {

    }
}
