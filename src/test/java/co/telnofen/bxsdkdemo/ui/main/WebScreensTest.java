/*
 * Robolectric tests for the web screens, run with a WebView shadow that records javascript: loads
 * instead of treating them as page loads. They check the home screen's url, its loading indicator
 * and its back handling, the scripts run when a page finishes, which activity a link opens, and
 * the bottom tab bar built from the module config. The static state on WebViewActivity and
 * ViewController is cleared before each test so that nothing carries over from an earlier test.
 */
package co.telnofen.bxsdkdemo.ui.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import co.telnofen.bxsdkdemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.ScriptWebView.class)
public class WebScreensTest {

    private static final String HOME = "https://h5.bxsdkdemo.example/";
    private static final String MINE = HOME + "mine";

    /** Like a real WebView, runs "javascript:" urls in the page it shows; they are kept in scripts. */
    @Implements(WebView.class)
    public static class ScriptWebView extends ShadowWebView {
        /**
         * Package-private so that tests can read and clear it through the shadow.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Only recorded, so a script doesn't replace the page url that getUrl reports.
            if (url.startsWith("javascript:")) {
                scripts.add(url);
            } else {
                super.loadUrl(url);
            }
        }
    }

    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(WebViewActivity.class, "baseUrls", null);
        ReflectionHelpers.setStaticField(ViewController.class, "module", null);
    }

    private static WebViewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTestActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(MainTestActivity.class, intent).setup().get();
    }

    private static List<String> pageFinished(WebView web, String url) {
        // Robolectric's WebView loads nothing, so onPageFinished is fired by hand; the list
        // returned holds only the scripts run for this page.
        ScriptWebView shadow = (ScriptWebView) shadowOf(web);
        shadow.scripts.clear();
        web.loadUrl(url);
        shadow.getWebViewClient().onPageFinished(web, url);
        return shadow.scripts;
    }

    @Test
    public void homeScreenLoadsItsUrlShowsLoadingAndGoesBack() {
        // A null url extra makes getUrl fall back to the module config, whose url here is HOME.
        WebViewActivity activity = start(null);
        WebView web = activity.getAgentWeb();
        assertEquals(HOME, web.getUrl());
        // The loading indicator is child 1 of the web view's parent.
        View indicator = ((ViewGroup) web.getParent()).getChildAt(1);
        // Progress 70 still shows the indicator and 71 hides it, so the cut-off lies above 70.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 70);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 71);
        assertEquals(View.GONE, indicator.getVisibility());

        // Back steps back in the page history while there is any, and finishes the activity only
        // when there is none.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesGetTheInjectedScript() {
        WebView web = start(null).getAgentWeb();
        String inject = "javascript:" + DataProvider.getInjectJs(web.getContext());
        // The injected script must define both inject and jumpInit.
        assertTrue(inject.contains("function inject()") && inject.contains("function jumpInit()"));
        // Every page gets the script and then inject(); MINE also gets jumpInit().
        assertEquals(asList(inject, "javascript:inject()"), pageFinished(web, HOME));
        assertEquals(asList(inject, "javascript:inject()", "javascript:jumpInit()"), pageFinished(web, MINE));
        // A local file url such as an asset image gets no inject().
        assertFalse(pageFinished(web, "file:///android_asset/qq.png").contains("javascript:inject()"));
    }

    @Test
    public void linksOpenAScreenForTheirKindOfUrl() {
        WebViewActivity activity = start("https://a.example/===" + MINE);
        WebView web = activity.getAgentWeb();
        assertEquals("https://a.example/", web.getUrl());
        // A HOME sub-page opens a plain WebViewActivity, while MINE opens MainTestActivity; each
        // gets its link in the url extra, and the WebView's own load is cancelled.
        for (String[] link : new String[][] {{HOME + "news", WebViewActivity.class.getName()}, {MINE, MainTestActivity.class.getName()}}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[1], next.getComponent().getClassName());
            assertEquals(link[0], next.getStringExtra("url"));
        }
    }

    @Test
    public void tabBarShowsTheModulesAndLoadsTheTappedOne() {
        WebViewActivity activity = start(null);
        // The tab bar is child 1 of the content frame, added after the web layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getChildCount());
        // The names and icon urls of the two modules in the config, in tab order.
        String[][] nameAndImage = {{"首页", HOME + "img/home.png"}, {"我的", HOME + "img/mine.png"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(nameAndImage[i][0], ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tag)).getText().toString());
            // The icon url is read from the model field of the object held in the image view's
            // tag.
            assertEquals(nameAndImage[i][1], ReflectionHelpers.getField(tabs.getChildAt(i).findViewById(R.id.iv_tag).getTag(), "model"));
        }
        // Tapping the second tab loads its module url, MINE, into the same web view, because the
        // tabs have already been created.
        tabs.getChildAt(1).performClick();
        assertEquals(MINE, activity.getAgentWeb().getUrl());
    }
}
