/* Stand-in for the outside housing.android.tools activity list: keeps the open activities. */
package housing.android.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMgr {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }
}
