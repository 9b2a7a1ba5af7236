/*
 * Downloads images by URL on one shared fixed-size thread pool and posts each decoded bitmap to
 * the main thread for its ImageView. The view's tag records the URL it last asked for, so a
 * download that finishes after the view moved to another URL is dropped.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Loads images by URL on a pool of threads and sets them on the views. */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final ThreadPoolExecutor pool;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, final Type type) {
        // Core and maximum size are both threadCount, so extra tasks wait in the unbounded deque
        // instead of starting new threads.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                // The pool queues tasks through offer, so LIFO puts each new task at the head and
                // the latest request runs next; FIFO appends it.
                return type == Type.LIFO ? offerFirst(task) : offerLast(task);
            }
        });
    }

    /**
     * Only the first call builds the loader; later calls get that loader, and their threadCount
     * and type are ignored.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /** Downloads the image and sets it on the view if the view still waits for this URL. */
    public void loadImage(final String url, final ImageView imageView, boolean isFromNet) {
        imageView.setTag(url);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is checked on the main thread. If the view asked for A and then
                        // B, A's bitmap finds tag B and is discarded.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when the connection fails or the bytes don't decode as an image.
     */
    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
