// The app's host here: Robolectric stands in for the Android device. This class does the host's
// part only: it starts the stand-in server and points the app's URL settings at it, lets
// Robolectric create the Application, launches the manifest's launcher activity, runs the main
// looper, follows each activity the app starts, then prints the texts of the screen showing at the
// end and saves a PNG picture of it. Start it with: mvn -B -q test -Dtest=AppHost
// Optional: -Dtaps=同意,模板 taps the views showing those texts one after another, as a user would;
// -Dscreen=path.png sets where the picture goes (default target/screen.png). The app's permissions
// are granted, as a user who allows them.
package com.dalvitor.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitor.app.net.Constant;
import com.dalvitor.common.net.http.HttpFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = DeviceWallpaper.class)
public class AppHost {

    /** The activities started so far, the last one on top. */
    public static final List<Activity> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer server = startServer(Integer.getInteger("port", 8765));
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
            // the user allows what the app asks for
            String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    launcher.activityInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            launch(main);
            settle(3000);
            for (String text : System.getProperty("taps", "").split(",")) {
                if (!text.isEmpty()) {
                    tap(text);
                    settle(3000);
                }
            }
            Activity top = top();
            System.out.println("== screen: " + top.getClass().getName());
            for (String text : texts()) {
                System.out.println(text);
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("-- last toast: " + ShadowToast.getTextOfLatestToast());
            }
            String png = System.getProperty("screen", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png);
        } finally {
            server.stop();
        }
    }

    /** Starts the stand-in server and points the app's URL settings at it; the storage gets DCIM, as a device's has. */
    public static StandInServer startServer(int port) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        StandInServer server = StandInServer.start(port);
        Constant.API_IP_scb_home = server.baseUrl();
        Constant.API_IP_scb_home2 = server.baseUrl();
        HttpFactory.API_IP_SCB_URL = server.baseUrl() + "/";
        java.lang.reflect.Field apiUrl = Class.forName("com.dalvitor.common.base.SplashJavaActivity").getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(null, server.baseUrl() + "/Zn5PR0gj.mock/appconfig");
        activities.clear();
        return server;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        activities.add(activity);
        return activity;
    }

    /** Runs the main looper for about the given time, launching every activity the app starts. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
            activities.removeIf(Activity::isFinishing);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s), launching started activities. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            settle(50);
        }
    }

    public static Activity top() {
        return activities.get(activities.size() - 1);
    }

    /** The window on top: a showing dialog, else the top activity's. */
    public static View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Taps the shown view whose text is the given text, in the window on top. */
    public static void tap(String text) {
        View view = find(topWindow(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the top activity and on a showing dialog over it. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        if (topWindow() != top().getWindow().getDecorView()) {
            texts.add("-- dialog --");
            collect(topWindow(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Bitmap picture() {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View window = topWindow();
        if (window != decor) {
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return bitmap;
    }
}
