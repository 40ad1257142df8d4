/* Stand-in for the outside housing.android.tools loading indicator: a plain spinning ProgressBar. */
package housing.android.tools;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class CoolIndicatorLayout extends ProgressBar {

    public CoolIndicatorLayout(Context context) {
        super(context);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
