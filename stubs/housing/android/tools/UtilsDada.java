/* Stand-in for the Dada H5 platform's version server, which can't be had here: it always answers "no update". */
package housing.android.tools;

import android.app.Activity;
import android.util.Log;

public class UtilsDada {

    public static void verify(Activity activity, String agent, OnCheckVersionListener listener) {
        Log.i("UtilsDada", "verify agent " + agent);
        listener.onCheckVersionNoUpdate();
    }
}
