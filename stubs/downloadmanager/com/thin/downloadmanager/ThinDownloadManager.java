/*
 * Stand-in for ThinDownloadManager (the library is not served from a Maven repository): a small
 * working replacement. add() downloads the request's URL with HttpURLConnection to the path of
 * its destination Uri on a worker thread, and reports progress, completion and failure to the
 * request's listener on the main looper. Priority is not honoured.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    /** Status values of query(), as the library's DownloadManager. */
    private static final int STATUS_RUNNING = 1 << 3;
    private static final int STATUS_NOT_FOUND = 1 << 6;

    /** Error codes passed to onDownloadFailed, as the library's DownloadManager. */
    private static final int ERROR_FILE_ERROR = 1001;
    private static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    private static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    public ThinDownloadManager(int threadPoolSize) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThinDownloadManager");
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public int add(final DownloadRequest request) {
        final int id = sequence.incrementAndGet();
        request.setDownloadId(id);
        running.put(id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return id;
    }

    public int query(int downloadId) {
        return running.containsKey(downloadId) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    private void download(DownloadRequest request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int attemptsLeft = 1 + policy.getMaxRetries();
        while (true) {
            attemptsLeft--;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                conn.setConnectTimeout(policy.getCurrentTimeout());
                conn.setReadTimeout(policy.getCurrentTimeout());
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code);
                    return;
                }
                transfer(request, conn);
                finish(request);
                return;
            } catch (FileError e) {
                fail(request, ERROR_FILE_ERROR, e.getMessage());
                return;
            } catch (IOException e) {
                if (attemptsLeft <= 0) {
                    fail(request, ERROR_HTTP_DATA_ERROR, e.toString());
                    return;
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void transfer(DownloadRequest request, HttpURLConnection conn) throws IOException {
        File dest = new File(request.getDestinationURI().getPath());
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new FileError("Cannot create folder " + parent);
        }
        long total = conn.getContentLengthLong();
        long done = 0;
        int lastProgress = -1;
        OutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            throw new FileError("Cannot write " + dest + ": " + e.getMessage());
        }
        boolean complete = false;
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    progress(request, total, done, progress);
                }
            }
            complete = true;
        } finally {
            out.close();
            // A partial file would look like a finished download to the app's exists() check.
            if (!complete) {
                dest.delete();
            }
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onProgress(request, total, done, progress);
                }
            }
        });
    }

    private void finish(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(request.getDownloadId());
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadComplete(request);
                }
            }
        });
    }

    private void fail(final DownloadRequest request, final int errorCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(request.getDownloadId());
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, errorCode, message);
                }
            }
        });
    }

    /** A failure writing the destination, told apart from network failures. */
    private static final class FileError extends IOException {
        FileError(String message) {
            super(message);
        }
    }
}
