/*
 * Stand-in for the LazyLoad image loader (nhatanh.utils.LazyLoad.ImageLoader): shows a picture
 * from a link in an ImageView without blocking the UI thread.
 *
 * Pictures are kept in a memory cache and, for http(s) links, in a file cache under the cache
 * directory. Loading runs on worker threads; the picture is decoded scaled down towards the
 * required size and set on the main thread, unless the ImageView has been given another link
 * meanwhile. Links that are not http(s) are paths inside the app's assets.
 */
package nhatanh.utils.LazyLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * DisplayImage records which link each ImageView should now show, then either sets a memory-cached
 * bitmap at once or clears the view and hands a Loader to one of three shared daemon threads. The
 * Loader checks that link before loading and again on the main thread before setting the picture.
 * Memory-cache keys join the loader's required size and the link, so loaders with different sizes
 * keep separate copies. A download is written to a temporary file named after the worker thread,
 * then renamed to the MD5-hex name before decoding. decode opens its source twice, once for the
 * bounds and once for the sampled picture.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 30000;

    /** Shared by all loaders: callers make a new loader for each screen. */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
                    Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService executor = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "image-loader");
                    t.setDaemon(true);
                    return t;
                }
            });

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final int requiredSize;
    private final File cacheDir;
    /** The link each ImageView should show now. */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context, int requiredSize) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.requiredSize = requiredSize;
        this.cacheDir = new File(this.context.getCacheDir(), "lazyload");
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.length() == 0) {
            imageViews.remove(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(cacheKey(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(null);
        executor.execute(new Loader(url, imageView));
    }

    private final class Loader implements Runnable {
        private final String url;
        private final ImageView imageView;

        Loader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (isReused(imageView, url)) {
                return;
            }
            final Bitmap bitmap;
            try {
                bitmap = load(url);
            } catch (IOException e) {
                Log.w(TAG, "Cannot load " + url + ": " + e);
                return;
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot load " + url, e);
                return;
            } catch (OutOfMemoryError e) {
                memoryCache.evictAll();
                Log.w(TAG, "Out of memory loading " + url);
                return;
            }
            if (bitmap == null) {
                Log.w(TAG, "Cannot decode " + url);
                return;
            }
            memoryCache.put(cacheKey(url), bitmap);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReused(imageView, url)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    private boolean isReused(ImageView imageView, String url) {
        return !url.equals(imageViews.get(imageView));
    }

    private String cacheKey(String url) {
        return requiredSize + ":" + url;
    }

    private Bitmap load(String url) throws IOException {
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return loadFromWeb(url);
        }
        return decodeAsset(url);
    }

    private Bitmap loadFromWeb(String url) throws IOException {
        File file = new File(cacheDir, fileName(url));
        if (file.isFile()) {
            Bitmap cached = decodeFile(file);
            if (cached != null) {
                return cached;
            }
            file.delete();
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot make " + cacheDir);
        }
        File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot write " + file);
        }
        return decodeFile(file);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private Bitmap decodeFile(final File file) throws IOException {
        return decode(new Source() {
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        });
    }

    private Bitmap decodeAsset(final String path) throws IOException {
        return decode(new Source() {
            public InputStream open() throws IOException {
                return context.getAssets().open(path);
            }
        });
    }

    /** Reads the size first, then decodes scaled; the source is opened once for each. */
    private Bitmap decode(Source source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = source.open();
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        in = source.open();
        try {
            return BitmapFactory.decodeStream(in, null, scaledOptions(bounds));
        } finally {
            in.close();
        }
    }

    /** Halves the picture while both sides stay at least the required size. */
    private BitmapFactory.Options scaledOptions(BitmapFactory.Options bounds) {
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        if (requiredSize > 0) {
            while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return options;
    }

    private static String fileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
