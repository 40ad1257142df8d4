/*
 * Fetches a url over HTTP on a new thread for each call and writes the body into saveDir under the
 * url's last path segment. Progress, success or failure reach one listener through posts to a
 * Handler on the main looper, so listener callbacks never run on the download thread. One shared
 * instance is made lazily from the application context, so the Handler targets the main thread
 * whatever context the caller passes.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.content.Context;
import android.os.Handler;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread and reports to its listener on the main thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final Handler handler;

    private DownloadUtil(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Synchronized so that two first calls can't each build an instance; once one exists, the
     * context of later calls is ignored.
     */
    public static synchronized DownloadUtil get(Context context) {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil(context.getApplicationContext());
        }
        return downloadUtil;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200, such as a 404, is thrown into the catch below, so
                    // the listener hears only onDownloadFailed and no progress.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // This is -1 when the server sends no length, and then every progress value is
                    // -1.
                    long total = connection.getContentLengthLong();
                    final File file = new File(saveDir, Uri.parse(url).getLastPathSegment());
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len;
                        int reported = -1;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Whole percent of the bytes so far: 50000 of 100000 bytes gives 50;
                            // sum is a long, so sum * 100 doesn't overflow an int on large files.
                            final int progress = total > 0 ? (int) (sum * 100 / total) : -1;
                            // Posts only when the percent changes, not once for every 8192-byte
                            // read.
                            if (progress != reported) {
                                reported = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Posted after try-with-resources has closed the file, so the listener gets
                    // the whole file; it runs after every progress post because the handler keeps
                    // posting order.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, whether a bad url, a connection error or a write error, gives
                    // the listener one onDownloadFailed with no cause.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
