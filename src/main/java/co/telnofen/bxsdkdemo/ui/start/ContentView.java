/*
 * Builds the start page in code as a FrameLayout of stacked layers: a solid blue background, a
 * centred white status text, a hidden spinner raised above the centre, a hidden centred help
 * image, a bottom row of three 48dp buttons, and a version line below that row. The getters hand
 * out each view so that the start activity can reach it. The constructor also reads whether the
 * host activity's manifest entry carries the H5 web type key, and isShowWeb reports the result.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.telnofen.bxsdkdemo.R;

/**
 * The start page, built in code: the views that the SDK's start activity looks up by the ids 0 to 8.
 */
public class ContentView extends FrameLayout {

    private ImageView bgImageView;
    private TextView mTvState;
    private ProgressBar loading;
    private TextView tvVersion;
    private LinearLayout helpLl;
    private ImageView ivRefresh;
    private ImageView ivSpeed;
    private ImageView ivService;
    private ImageView helpImageView;
    private boolean isShowWeb;

    /**
     * Must be given the Activity whose manifest entry is to be read, because the meta-data lookup
     * uses activity.getComponentName().
     */
    public ContentView(Activity activity) {
        super(activity);
        bgImageView = new ImageView(activity);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Under FIT_XY, a ColorDrawable fills the whole page with the colour.
        bgImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#1565C0")));
        addView(bgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTvState = new TextView(activity);
        mTvState.setTextColor(Color.WHITE);
        addView(mTvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loading = new ProgressBar(activity);
        loading.setVisibility(GONE);
        LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With CENTER gravity, FrameLayout subtracts bottomMargin from the centred top, so the
        // spinner sits 80dp above centre and not on the status text.
        loadingLp.bottomMargin = dp(80);
        addView(loading, loadingLp);

        helpImageView = new ImageView(activity);
        helpImageView.setVisibility(GONE);
        addView(helpImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        helpLl = new LinearLayout(activity);
        // Each button must come after helpLl is created, because addHelpButton adds to it; they
        // appear left to right as refresh, speed, service.
        ivRefresh = addHelpButton(R.drawable.ic_refresh);
        ivSpeed = addHelpButton(R.drawable.ic_speed);
        ivService = addHelpButton(R.drawable.ic_service);
        LayoutParams helpLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The row's lower edge is 48dp up from the bottom, above the version line that sits 16dp
        // up.
        helpLp.bottomMargin = dp(48);
        addView(helpLl, helpLp);

        tvVersion = new TextView(activity);
        tvVersion.setTextColor(Color.WHITE);
        LayoutParams versionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        versionLp.bottomMargin = dp(16);
        addView(tvVersion, versionLp);

        try {
            Bundle metaData = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
            // True only when the key is present, whatever its value; an entry without meta-data
            // gives null and so false.
            isShowWeb = metaData != null && metaData.containsKey("COM.SDK.H5_WEB_TYPE");
        } catch (PackageManager.NameNotFoundException e) {
            // If the activity's info can't be found, isShowWeb keeps its default of false.
            e.printStackTrace();
        }
    }

    private ImageView addHelpButton(int imageRes) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageRes);
        imageView.setClickable(true);
        // Each button is 48dp square with 12dp on either side, so neighbouring buttons are 24dp
        // apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(48), dp(48));
        lp.leftMargin = lp.rightMargin = dp(12);
        helpLl.addView(imageView, lp);
        return imageView;
    }

    private int dp(int dp) {
        // The cast truncates: at density 1.5, dp(12) gives 18 and dp(5) gives 7, since 7.5 is cut
        // down.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    public TextView getmTvState() {
        return mTvState;
    }

    public ProgressBar getLoading() {
        return loading;
    }

    public TextView getTvVersion() {
        return tvVersion;
    }

    public LinearLayout getHelpLl() {
        return helpLl;
    }

    public ImageView getIvRefresh() {
        return ivRefresh;
    }

    public ImageView getIvSpeed() {
        return ivSpeed;
    }

    public ImageView getIvService() {
        return ivService;
    }

    public ImageView getHelpImageView() {
        return helpImageView;
    }

    /**
     * Fixed at construction; later changes to the meta-data don't reach an existing view.
     */
    public boolean isShowWeb() {
        return isShowWeb;
    }
}
