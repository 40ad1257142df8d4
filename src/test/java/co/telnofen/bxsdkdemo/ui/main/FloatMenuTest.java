/*
 * Robolectric tests for the floating view that FloatMenu adds to a WebViewActivity's window, and
 * for DownloadUtil. They check that a tap opens a QQ chat when QQ is installed, that a drag moves
 * the view without counting as a tap, that five seconds after a tap it tilts back to -45 degrees
 * with a -30 right margin, and that stopping removes it. Without QQ, a tap shows a download
 * dialog. The download test serves a file from a local HTTP server, and idleUntil lets the
 * download thread's posts reach the main looper.
 */
package co.telnofen.bxsdkdemo.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * Pumps the main looper and sleeps 10ms, up to 1000 times or about ten seconds, because
     * download threads post from outside the looper; the test fails if done never becomes true.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ActivityController<WebViewActivity> start() {
        // baseUrls is static on WebViewActivity; it is reset so that each test starts from the
        // same state.
        ReflectionHelpers.setStaticField(WebViewActivity.class, "baseUrls", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://h5.bxsdkdemo.example/");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * The float is taken as the decor view's last child, so this relies on it being added after
     * the activity's own content.
     */
    private static View floatOf(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void touch(View view, int action, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState; x stays at 10 and
        // only y varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void floatOpensQqChatMovesSnapsBackAndGoesOnStop() {
        // Registers a launcher activity for the QQ package so that QQ counts as installed; without
        // it, a tap takes the download path tested below.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.SplashActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(qq.activityInfo.packageName), qq);
        ActivityController<WebViewActivity> controller = start();
        Activity activity = controller.get();
        View floatView = floatOf(activity);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        // At rest the view is tilted -45 degrees.
        assertEquals(-45f, floatView.getRotation(), 0);

        touch(floatView, MotionEvent.ACTION_DOWN, 100);
        // Touching down straightens the view and pulls it fully on screen, with a zero right
        // margin.
        assertEquals(0f, floatView.getRotation(), 0);
        assertEquals(0, lp.rightMargin);
        int top = floatView.getTop();
        touch(floatView, MotionEvent.ACTION_MOVE, 150);
        // Dragging 50 pixels, from y 100 to 150, moves the view down by the same 50.
        assertEquals(top + 50, floatView.getTop());
        touch(floatView, MotionEvent.ACTION_UP, 150);
        // Releasing after a drag counts as a move, not a tap, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(floatView, MotionEvent.ACTION_DOWN, 100);
        touch(floatView, MotionEvent.ACTION_UP, 100);
        // A down and an up at the same y is a tap, and it opens the QQ chat url built with the uin
        // from the qq resource.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", shadowOf(activity).getNextStartedActivity().getDataString());
        // 4990ms after the tap the view is still straight; the next 10ms reach the 5000ms mark,
        // where it tilts back and sits 30 pixels past the right edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4990));
        assertEquals(0f, floatView.getRotation(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(-45f, floatView.getRotation(), 0);
        assertEquals(-30, lp.rightMargin);

        // Stopping the activity takes the view out of the window.
        controller.pause().stop();
        assertNull(floatView.getParent());
    }

    @Test
    public void withoutQqTapDownloadsItAndClosesTheDialogOnFailureOrStop() throws Exception {
        // No QQ is registered here, so the tap opens the download dialog; idleUntil waits up to
        // about ten seconds for the download to end and the dialog to close.
        ActivityController<WebViewActivity> controller = start();
        floatOf(controller.get()).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A second tap starts another download, and the activity stops while it runs; the extra
        // second of idling lets any late post run after stop, and the test fails if that post
        // throws.
        floatOf(controller.get()).performClick();
        controller.pause().stop();
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void downloadedApkOpensInTheInstallerThroughUpdateFileProvider() {
        Activity activity = start().get();
        File apk = new File(activity.getExternalCacheDir(), "mobileqq_android.apk");
        // install is private, so it is called by reflection, with a file in the external cache
        // dir.
        ReflectionHelpers.callStaticMethod(FloatMenu.class, "install", ClassParameter.from(Activity.class, activity), ClassParameter.from(File.class, apk));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer gets the file as a content uri from the updatefileprovider authority under
        // the download path, not as a file uri.
        assertEquals("content://co.telnofen.bxsdkdemo.updatefileprovider/download/mobileqq_android.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static List<Object> download(String url) throws Exception {
        // Records every callback in order; idleUntil stops once the last one is a File or
        // "failed", since progress events are Integers.
        List<Object> events = new ArrayList<>();
        DownloadUtil.get(RuntimeEnvironment.getApplication()).download(url, Files.createTempDirectory("dl").toString(),
                new DownloadUtil.OnDownloadListener() {
                    public void onDownloadSuccess(File file) {
                        events.add(file);
                    }

                    public void onDownloading(int progress) {
                        events.add(progress);
                    }

                    public void onDownloadFailed() {
                        events.add("failed");
                    }
                });
        idleUntil(() -> !events.isEmpty() && !(events.get(events.size() - 1) instanceof Integer));
        return events;
    }

    @Test
    public void downloadSavesTheFileWithProgressOrReportsFailure() throws Exception {
        // 100000 bytes whose last byte is 7, so a truncated copy fails the byte comparison.
        byte[] apk = new byte[100000];
        apk[99999] = 7;
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qq.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Object> events = download(base + "/qq.apk");
        assertArrayEquals(apk, Files.readAllBytes(((File) events.get(events.size() - 1)).toPath()));
        // The first read returns at most 8192 bytes, which is 8 percent of 100000, so the first
        // progress is under 100, and the event before the File is 100.
        assertTrue((Integer) events.get(0) < 100);
        assertEquals(100, events.get(events.size() - 2));
        // An unmapped path gets a 404 from the server, which DownloadUtil reports as a single
        // failed event with no progress.
        assertEquals(List.of("failed"), download(base + "/missing.apk"));
        server.stop(0);
    }
}
