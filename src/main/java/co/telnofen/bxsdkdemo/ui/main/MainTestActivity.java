/*
 * Home screen: WebViewActivity's page, with a white tab bar at the bottom whose tabs come from
 * ViewController and load their module url into the same web view. When no url is passed in,
 * getUrl falls back to the module config.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The web home screen: the configured url, with a bottom tab bar of the configured modules.
 */
public class MainTestActivity extends WebViewActivity {

    private boolean tabsCreated;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout tabs = new LinearLayout(this);
        tabs.setBackgroundColor(Color.WHITE);
        // addContentView adds the bar to the content FrameLayout on top of the existing layout,
        // anchored by Gravity.BOTTOM, so the bar lies over the lower part of the page.
        addContentView(tabs, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ViewController.createModuleInView(tabs, new ViewController.OnBottomMenuClick() {
            @Override
            public void onClick(Module.Modules modules) {
                // The first tab is selected while the tabs are made: getUrl()'s url is loaded already.
                if (tabsCreated) {
                    getAgentWeb().loadUrl(modules.moduleUrl);
                }
            }
        });
        // Set only once createModuleInView has returned, so only taps that come later load a url.
        tabsCreated = true;
    }

    @Override
    protected String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url)) {
            Module module = DataProvider.getModules(this);
            // Example: with no url extra and an empty module.url, the first module's moduleUrl
            // becomes the page.
            url = TextUtils.isEmpty(module.url) ? module.modules.get(0).moduleUrl : module.url;
        }
        return url;
    }
}
