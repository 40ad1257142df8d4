/*
 * Stand-in for the start SDK's start activity (co.bxvip.sdk), which can't be had here. It shows the
 * SDK's nine start-page views, fills in state and version, shows loading, and then hands on at once
 * as its server would when it answers "go to your app". No server is asked.
 */
package co.bxvip.sdk.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class BxStartActivityImpl extends Activity {

    private static final int LAYOUT_ID = 0x7f0b0000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_ID);
        View[] views = new View[9];
        for (int i = 0; i < views.length; i++) {
            views[i] = findViewById(i);
        }
        ((TextView) views[1]).setText("Checking line…");
        try {
            ((TextView) views[3]).setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        views[2].setVisibility(View.VISIBLE);
        toYourMainActivity();
    }

    /** Called when the SDK lets the app go on to its own main screen. */
    protected void toYourMainActivity() {
    }

    protected void toMain() {
    }
}
