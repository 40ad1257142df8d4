/*
 * Drives the app screen by screen under Robolectric. It resolves the launcher intent, builds and
 * fully starts that activity, drains the main looper, prints the visible view tree, and then takes
 * the next activity that screen started and repeats. The loop ends when a screen starts nothing,
 * or after ten screens so that a cycle of redirects can't run forever.
 */
package co.telnofen.bxsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would (README: mvn -B -ntp test -Dtest=StartApp), follows each
 * activity it starts and prints each screen reached. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // The package manager resolves each intent, so the manifest decides which class opens,
            // and the test does not.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the messages posted during setup before the tree is printed and the next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped, so a GONE layout prints none of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            // Prints both the url the WebView reports and the last url passed to loadUrl on its
            // shadow.
            line += " url=" + ((WebView) view).getUrl() + " loaded " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
