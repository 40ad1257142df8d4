/*
 * Robolectric tests for the start flow: StartActivity shows ContentView and, through the SDK start
 * activity, hands off at once to the app's main activity. metaData() edits StartActivity's
 * manifest meta-data in place, and launch() then picks that up, so each test can switch the
 * launcher target, the proxy Application or the H5 type before starting. The last test replaces
 * the LoadedApk class loader to check RepluginCallback.
 */
package co.telnofen.bxsdkdemo.ui.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import co.telnofen.bxsdkdemo.ui.main.MainTestActivity;
import co.telnofen.bxsdkdemo.ui.main.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** StartActivity's meta-data, as the package manager hands it to the activity. */
    private Bundle metaData() {
        // Takes StartActivity to be the first activity in the package info; the assert fails if
        // the manifest order changes.
        ActivityInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities[0];
        assertEquals(StartActivity.class.getName(), info.name);
        // Edits go into a fresh copy stored back on the ActivityInfo, so they are what later
        // lookups return.
        return info.metaData = new Bundle(info.metaData);
    }

    /** Starts the launcher activity as the system does; returns the name of the activity it starts next. */
    private String launch() {
        // Resolves the MAIN/LAUNCHER activity the manifest declares, as a launcher would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity activity = (StartActivity) Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // StartActivity finishes itself as soon as it hands off.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startPageShowsContentViewAndGivesTheSdkItsViews() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ContentView view = activity.getContentView();
        // The content view is child 0 of the content frame.
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The array index is the id: ids 0 to 8 must find these views in this order.
        View[] byId = {view.getBgImageView(), view.getmTvState(), view.getLoading(), view.getTvVersion(), view.getHelpLl(),
                view.getIvSpeed(), view.getIvService(), view.getIvRefresh(), view.getHelpImageView()};
        for (int id = 0; id < byId.length; id++) {
            assertSame(byId[id], activity.findViewById(id));
        }
        // "v" plus the package's versionName, so a versionName of 1.0 gives v1.0.
        assertEquals("v1.0", view.getTvVersion().getText().toString());
        // ContentView builds the spinner GONE, so being VISIBLE shows that the SDK start activity
        // has shown it.
        assertEquals(View.VISIBLE, view.getLoading().getVisibility());
    }

    @Test
    public void handOffStartsTheConfiguredActivity() {
        // Without LAUNCHER_ACTIVITY meta-data, the hand-off goes to MainTestActivity.
        assertEquals(MainTestActivity.class.getName(), launch());
        metaData().putString("COM.SDK.LAUNCHER_ACTIVITY", WebViewActivity.class.getName());
        assertEquals(WebViewActivity.class.getName(), launch());
    }

    @Test
    public void handOffCreatesAndStartsTheProxyApplication() {
        metaData().putString("COM.SDK.PROXY_APPLICATION", ProxyApp.class.getName());
        launch();
        // ProxyApp records its base context in onCreate, which shows that attach ran first, with
        // the app's base context.
        assertSame(app.getBaseContext(), ProxyApp.baseOnCreate);
    }

    @Test
    public void h5TypeRunsItsPlatformCheckThenHandsOff() {
        // Each H5 type maps to a log tag: 152 to Utils152, dada to UtilsDada, and any other type
        // logs nothing; the hand-off reaches MainTestActivity every time.
        for (String[] typeAndTag : new String[][] {{"152", "Utils152"}, {"dada", "UtilsDada"}, {"other", "none"}}) {
            ShadowLog.clear();
            Bundle metaData = metaData();
            metaData.putString("COM.SDK.H5_WEB_TYPE", typeAndTag[0]);
            metaData.putString("COM.SDK.H5_WEB_APPID", "agent-" + typeAndTag[0]);
            assertEquals(MainTestActivity.class.getName(), launch());
            // The expected first message on that tag, or null where no check runs.
            String check = typeAndTag[1].equals("none") ? null : "verify agent agent-" + typeAndTag[0];
            assertEquals(check, ShadowLog.getLogsForTag(typeAndTag[1]).isEmpty() ? null : ShadowLog.getLogsForTag(typeAndTag[1]).get(0).msg);
        }
    }

    @Test
    public void releaseHostClassLoaderProxyPutsBackTheAppsLoader() {
        Object loadedApk = ReflectionHelpers.getField(app, "mLoadedApk");
        ClassLoader own = StartActivity.class.getClassLoader();
        // Any loader other than the app's own gets replaced; here it is a fresh child of the app's
        // loader.
        ReflectionHelpers.setField(loadedApk, "mClassLoader", new ClassLoader(own) { });
        RepluginCallback.releaseHostClassLoaderProxy();
        assertSame(own, ReflectionHelpers.getField(loadedApk, "mClassLoader"));
        // A null loader is left null.
        ReflectionHelpers.setField(loadedApk, "mClassLoader", null);
        RepluginCallback.releaseHostClassLoaderProxy();
        assertNull(ReflectionHelpers.getField(loadedApk, "mClassLoader"));
    }

    public static class ProxyApp extends Application {
        /**
         * Static so that the assert can read it after the activity has gone; nothing here resets
         * it between tests.
         */
        static Context baseOnCreate;

        @Override
        public void onCreate() {
            baseOnCreate = getBaseContext();
        }
    }
}
