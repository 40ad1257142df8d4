/*
 * Loads configuration from bundled assets. getModules parses the module-list JSON with Gson and
 * appends each module's URL to a static list. getInjectJs reads the injection script once and
 * caches it for WebView calls. jumpInit runs a page-side function through a javascript: URL.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.qihoo360.replugin.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DataProvider {

    /**
     * Filled only by getModules, and never cleared, so each successful call appends the URLs
     * again.
     */
    private static List<String> homeList = new ArrayList<>();
    private static String injectJs;

    public static void jumpInit(WebView webView) {
        webView.loadUrl("javascript:jumpInit()");
    }

    public static List<String> getHomeList() {
        return homeList;
    }

    public static Module getModules(Context context) {
        try {
            InputStream in = context.getAssets().open("webconfig.json");
            String json = IOUtils.toString(in, Charset.defaultCharset());
            in.close();
            Module module = new Gson().fromJson(json, Module.class);
            // If the JSON has no modules key this is null, and the exception from size() is
            // caught, so the method returns null.
            List<Module.Modules> moduleList = module.modules;
            for (int i = 0; i < moduleList.size(); i++) {
                Module.Modules modules = moduleList.get(i);
                homeList.add(modules.moduleUrl);
            }
            return module;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getInjectJs(Context context) {
        try {
            // A cached script is returned without reading assets. A failed read leaves the cache
            // null, so the next call tries again.
            if (injectJs != null) return injectJs;
            InputStream in = context.getAssets().open("webviewinject.js");
            injectJs = IOUtils.toString(in, Charset.defaultCharset());
            in.close();
            return injectJs;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
