/*
 * Makes a black ARGB_8888 bitmap of a given size and paints another bitmap centred on a
 * background.
 */
package com.dalvitor.app.lly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 壁纸位图处理
 */
public class BitmapHelper {

    /**
     * 新建一张 w x h 的黑底位图
     */
    public static Bitmap createNewBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /**
     * 把 bitmap 画在 background 的正中，返回 background
     */
    public static Bitmap overlayIntoCentre(Bitmap background, Bitmap bitmap) {
        Canvas canvas = new Canvas(background);
        // Negative when the bitmap is larger, which crops it evenly on both sides; a background
        // 1080 wide and a bitmap 720 wide give left 180.
        float left = (background.getWidth() - bitmap.getWidth()) / 2f;
        float top = (background.getHeight() - bitmap.getHeight()) / 2f;
        canvas.drawBitmap(bitmap, left, top, null);
        return background;
    }
}
