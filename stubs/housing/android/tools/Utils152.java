/* Stand-in for the 152 H5 platform's version server, which can't be had here: it always answers "no update". */
package housing.android.tools;

import android.app.Activity;
import android.util.Log;

public class Utils152 {

    public static void verify(Activity activity, String agent, OnCheckVersionListener listener) {
        Log.i("Utils152", "verify agent " + agent);
        listener.onCheckVersionNoUpdate();
    }
}
