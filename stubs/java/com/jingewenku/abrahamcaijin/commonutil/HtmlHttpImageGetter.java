// Stand-in for the commonutil helper library, which no registry serves: only the members this app calls.
package com.jingewenku.abrahamcaijin.commonutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Html.ImageGetter for &lt;img src="http..."&gt;: getDrawable answers at once with a 1x1 empty
 * placeholder, fetches the image on a background thread, then on the main thread puts the bitmap
 * into that placeholder, scaled to the TextView's content width (its own width while the TextView
 * has none), and sets the text again so the layout makes room. A failed fetch leaves the
 * placeholder and is logged.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private static final String TAG = "HtmlHttpImageGetter";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final TextView textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    /** Images that arrive after this are dropped; used by RichText.clear. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final ImageDrawable drawable = new ImageDrawable();
        if (source == null || source.isEmpty() || cancelled) {
            return drawable;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            show(drawable, bitmap);
                        }
                    }
                });
            }
        });
        return drawable;
    }

    private Bitmap fetch(String source) {
        if (cancelled) {
            return null;
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(source).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "image fetch failed, HTTP " + response.code() + ": " + source);
                return null;
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                Log.w(TAG, "not a decodable image: " + source);
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            // IOException from the network, IllegalArgumentException from a malformed URL
            Log.w(TAG, "image fetch failed: " + source, e);
            return null;
        }
    }

    private void show(ImageDrawable drawable, Bitmap bitmap) {
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int width = available > 0 ? available : bitmap.getWidth();
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        drawable.setImage(new BitmapDrawable(textView.getResources(), bitmap), width, height);
        textView.setText(textView.getText());
    }

    /** What the text's ImageSpan holds: empty and 1x1 until the image arrives. */
    private static class ImageDrawable extends Drawable {

        private Drawable image;

        ImageDrawable() {
            setBounds(0, 0, 1, 1);
        }

        void setImage(Drawable image, int width, int height) {
            image.setBounds(0, 0, width, height);
            this.image = image;
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) {
                image.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (image != null) {
                image.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
