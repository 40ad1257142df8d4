/*
 * On process start, sets up FloatMenu with the application and its qq string resource.
 */
package co.telnofen.bxsdkdemo;

import android.app.Application;

import co.telnofen.bxsdkdemo.ui.main.FloatMenu;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FloatMenu.init(this, getString(R.string.qq));
    }
}
