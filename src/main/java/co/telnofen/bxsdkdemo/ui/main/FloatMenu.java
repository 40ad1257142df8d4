/*
 * Shows a floating chat button on every started activity. Tapping it opens a chat with the given
 * number through the chat app's URL scheme. If that app is not installed, the tap instead
 * downloads its APK into the external cache behind a progress dialog and then launches the
 * installer. init hooks application lifecycle callbacks: onActivityStarted adds the button through
 * ViewController.createFloatView, and onActivityStopped removes the button and any open dialog.
 * Both live in static fields shared by all activities, so only the latest started activity's
 * button is tracked. createFloatView builds a simpler button that cannot be dragged.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FloatMenu {

    /**
     * Holds the button of the most recently started activity, overwritten on each start.
     */
    private static ImageView imageView;
    /**
     * Set by initProgressDialog and cleared on stop. gotoQQ copies it to a local so download
     * callbacks keep using their own dialog after this field is reset.
     */
    private static ProgressDialog pDialog;

    public static void init(final Application application, final String qq) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // The listener captures this activity, so a tap always launches from the activity
                // the button was added to.
                imageView = ViewController.createFloatView(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoQQ(activity, qq);
                    }
                });
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Dismissing here keeps the dialog from outliving its window when the user leaves
                // mid-download. The download continues, and its callbacks still call dismiss on
                // the captured dialog.
                if (imageView != null) {
                    ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
                    windowDecorView.removeView(imageView);
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Unlike ViewController.createFloatView, this version sets no tilt or drag handling and
     * attaches the click listener directly.
     */
    public static void createFloatView(final Activity activity, final String qq) {
        imageView = new ImageView(activity);
        try {
            InputStream in = activity.getAssets().open("qq.png");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            imageView.setImageBitmap(bitmap);
            ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            // The negative right margin pushes the icon partly past the right edge. The top offset
            // is 120 dp in pixels, so at density 2.0 it becomes 240 px.
            layoutParams.rightMargin = -30;
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
            windowDecorView.addView(imageView, layoutParams);
            imageView.setFocusable(true);
            imageView.setClickable(true);
            imageView.requestFocus();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoQQ(activity, qq);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * setProgress(100) makes the bar start full until the first onDownloading call replaces the
     * value.
     */
    private static void initProgressDialog(Activity activity) {
        pDialog = new ProgressDialog(activity);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMessage("正在下载QQ……");
        pDialog.setProgress(100);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
    }

    /**
     * Below Android N a file Uri is passed directly. From N on, a content Uri from the
     * FileProvider with authority packageName + ".updatefileprovider" is used, with read
     * permission granted to the installer. getUriForFile throws if no provider with that authority
     * is configured.
     */
    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updatefileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void gotoQQ(final Activity activity, String qq) {
        PackageManager packageManager = activity.getPackageManager();
        Intent qqIntent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        // A null launch intent means the chat app is not installed, which selects the
        // download-and-install path.
        if (qqIntent == null) {
            String path = activity.getExternalCacheDir().getAbsolutePath();
            initProgressDialog(activity);
            final ProgressDialog dialog = pDialog;
            dialog.show();
            // On success the installer is started before the dialog closes. On failure the dialog
            // only closes, and the next tap starts a new download.
            DownloadUtil.get(activity.getApplicationContext()).download("https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk", path, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    install(activity, file);
                    dialog.dismiss();
                }

                @Override
                public void onDownloading(int progress) {
                    dialog.setProgress(progress);
                }

                @Override
                public void onDownloadFailed() {
                    dialog.dismiss();
                }
            });
        } else {
            // The qq value becomes the uin parameter. If no app handles this scheme, startActivity
            // throws and the catch only logs it.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
