/*
 * Stand-in for the download library's DownloadManager (cn.media.download.core, obfuscated
 * cn.a.a.a.g in the shrunk build; not served by Maven Central). Downloads a URL into dir/fileName
 * over HttpURLConnection on a pool of worker threads, resuming a partial file with a Range request,
 * and reports to its cn.a.a.b.b listener on the main thread. removeTask stops a task and deletes
 * its file.
 */
package cn.media.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.a.a.b.b;

public class DownloadManager {

    public static final int ERROR_IO = 100;
    public static final int ERROR_DOWNLOADED = 101;

    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /** Every task by URL, finished ones too, until removeTask. */
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void setMaxDownloads(int max) {
        if (max > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(max);
            executor.setCorePoolSize(max);
        } else {
            executor.setCorePoolSize(max);
            executor.setMaximumPoolSize(max);
        }
    }

    /** A URL whose download is queued or running is not started twice. */
    public synchronized void download(String url, String dir, String fileName, Map<String, String> headers,
                                      b listener) {
        Task old = tasks.get(url);
        if (old != null && old.active) {
            return;
        }
        final Task task = new Task(url, new File(dir, fileName), headers, listener);
        tasks.put(url, task);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.listener.a();
            }
        });
        executor.execute(task);
    }

    public synchronized void removeTask(String url) {
        Task task = tasks.remove(url);
        if (task == null) {
            return;
        }
        task.stopped = true;
        if (!task.active) {
            task.file.delete();
        }
    }

    private class Task implements Runnable {
        final String url;
        final File file;
        final Map<String, String> headers;
        final b listener;
        volatile boolean active = true;
        volatile boolean stopped;
        int percent;

        Task(String url, File file, Map<String, String> headers, b listener) {
            this.url = url;
            this.file = file;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                if (!stopped) {
                    fetch();
                }
            } catch (IOException e) {
                if (!stopped) {
                    fail(ERROR_IO, e.toString());
                }
            } finally {
                active = false;
            }
            if (stopped) {
                file.delete();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.b(percent);
                    }
                });
            }
        }

        private void fetch() throws IOException {
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            try {
                int code = connection.getResponseCode();
                if (code == 416 && have > 0) {
                    fail(ERROR_DOWNLOADED, "already downloaded: " + file);
                    return;
                }
                if (code >= 400) {
                    fail(code, connection.getResponseMessage());
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long done = append ? have : 0;
                long length = connection.getContentLength();
                final long total = length < 0 ? -1 : done + length;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(url, file.getAbsolutePath(), (int) total);
                    }
                });
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            final int now = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.a(now);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!stopped) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(file);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
        }

        private void fail(final int code, final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(code, message);
                }
            });
        }
    }
}
