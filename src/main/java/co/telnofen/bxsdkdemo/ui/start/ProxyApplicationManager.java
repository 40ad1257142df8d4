/*
 * Starts a second Application, named at runtime, alongside the app's own by reflection.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public class ProxyApplicationManager {

    /**
     * Creates the named Application, attaches it to the app's base context and starts it.
     */
    public static void init(Application application, String className) throws Exception {
        // The class needs a public no-argument constructor; any failure here, or in attach or
        // onCreate, is thrown to the caller.
        Application proxy = (Application) Class.forName(className).newInstance();
        // attach is not public, so it is reached by reflection; it runs before onCreate so that
        // the proxy already has a base context there.
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(proxy, application.getBaseContext());
        proxy.onCreate();
    }
}
