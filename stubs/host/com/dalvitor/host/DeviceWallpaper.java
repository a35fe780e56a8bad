// The device's wallpaper service, as the host gives it: Robolectric 4.18.1's own WallpaperManager
// shadow needs an SDK 36 class and fails on SDK 35, so the host (AppHost and the tests) uses this
// one. It keeps the bitmap set for each screen and reports the desired size of a 1080x1920 phone
// that scrolls its home screen over two pages.
package com.dalvitor.host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    /** The wallpaper set per screen: WallpaperManager.FLAG_SYSTEM (home) and FLAG_LOCK. */
    public static final Map<Integer, Bitmap> set = new HashMap<>();

    @Implementation
    protected int getDesiredMinimumWidth() {
        return 2160;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return 1920;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                set.put(flag, bitmap);
            }
        }
        return 1;
    }
}
