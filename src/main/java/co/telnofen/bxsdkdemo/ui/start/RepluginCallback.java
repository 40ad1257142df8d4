/*
 * Reaches the running Application's LoadedApk through framework internals by reflection and sets
 * its mClassLoader back to the loader of this class.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.app.Application;

import java.lang.reflect.Field;

public class RepluginCallback {

    /**
     * Where the app's LoadedApk class loader has been swapped for a proxy, puts back the loader that
     * loaded the app's own classes; otherwise nothing changes.
     */
    public static void releaseHostClassLoaderProxy() {
        try {
            // currentApplication is static and is invoked by reflection with no receiver; it gives
            // the process's Application without any Context being passed in.
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // getField finds only public fields, inherited ones included; if none named mLoadedApk
            // is visible, the exception lands in the catch and nothing changes.
            Object loadedApk = Application.class.getField("mLoadedApk").get(application);
            Field classLoaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
            classLoaderField.setAccessible(true);
            ClassLoader hostClassLoader = RepluginCallback.class.getClassLoader();
            Object classLoader = classLoaderField.get(loadedApk);
            // A null loader is left alone, and so is one that is already the host's, so a second
            // call changes nothing.
            if (classLoader != null && classLoader != hostClassLoader) {
                classLoaderField.set(loadedApk, hostClassLoader);
            }
        } catch (Exception e) {
            // Every failure is only printed, so callers get no sign of whether the swap happened.
            e.printStackTrace();
        }
    }
}
