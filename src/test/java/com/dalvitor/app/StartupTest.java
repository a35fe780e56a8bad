package com.dalvitor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvitor.app.activity.C;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.fragment.HomeSCBFragment;
import com.dalvitor.app.fragment.TemplateFragment;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.common.base.ScrollLoginActivity;
import com.dalvitor.common.base.SplashJavaActivity;
import com.dalvitor.common.param.SPKeys;
import com.dalvitor.common.util.ARouterUtil;
import com.dalvitor.common.util.SPUtils;
import com.dalvitor.common.view.PrivacyDialog;
import com.dalvitor.host.AppHost;
import com.dalvitor.host.StandInServer;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Permissions a later start asks for, in the order the request is expected to list them.
     */
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // ARouter keeps the first test's Application in a static: bind it to this test's one.
        ARouter.getInstance().destroy();
        app.onCreate();
        server = AppHost.startServer(0);
        C.isStartAD = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashJavaActivity startApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity through the package manager and launches it, so the test
        // starts where the app really starts; the first match is used.
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return AppHost.launch(main.setComponent(new ComponentName(app, name)));
    }

    private void agreed() {
        // Marks the privacy dialog as answered, as the agree button does in
        // firstStartAgreeStoresKeyAndOpensMain.
        SPUtils.INSTANCE.put(app, SPKeys.INSTANCE.getPrivacyKey(app), true);
    }

    private boolean mainShown() {
        // Checks for an empty stack first so polling can begin before any activity is up.
        return !AppHost.activities.isEmpty() && AppHost.top() instanceof MainActivityJava;
    }

    @Test
    public void firstStartAgreeStoresKeyAndOpensMain() throws Exception {
        SplashJavaActivity splash = startApp();
        // A first start shows the privacy dialog before anything else.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.tap("同意");
        AppHost.waitFor(this::mainShown);
        assertTrue(SPUtils.INSTANCE.getBoolean(app, SPKeys.INSTANCE.getPrivacyKey(app)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartCancelClosesApp() throws Exception {
        SplashJavaActivity splash = startApp();
        AppHost.tap("不同意");
        AppHost.settle(1000);
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.INSTANCE.getBoolean(app, SPKeys.INSTANCE.getPrivacyKey(app)));
        // Refusing leaves no activity running and no stored consent.
        assertTrue(AppHost.activities.isEmpty());
    }

    @Test
    public void laterStartReadsConfigAndOpensMain() throws Exception {
        agreed();
        shadowOf(app).grantPermissions(PERMS);
        SplashJavaActivity splash = startApp();
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.waitFor(this::mainShown);
        // The config request goes to the mock appconfig path, and its answer sets isStartAD.
        assertTrue(server.requests().toString().contains("/Zn5PR0gj.mock/appconfig"));
        assertTrue(C.isStartAD);
        // With permissions already granted, none are requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void laterStartAsksPermissionsAndGoesOnWhenRefused() throws Exception {
        agreed();
        shadowOf(app).denyPermissions(PERMS);
        SplashJavaActivity splash = startApp();
        AppHost.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertFalse(mainShown());
        assertArrayEquals(PERMS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED for each permission; refusing still leads on to
        // the main screen.
        splash.onRequestPermissionsResult(0, PERMS, new int[]{-1, -1, -1});
        AppHost.waitFor(this::mainShown);
        assertTrue(C.isStartAD);
    }

    @Test
    public void laterStartWithoutNetworkStillOpensMain() throws Exception {
        agreed();
        shadowOf(app).grantPermissions(PERMS);
        // With the server down the start still reaches the main screen, and isStartAD keeps the
        // false set in setUp.
        server.stop();
        startApp();
        AppHost.waitFor(this::mainShown);
        assertFalse(C.isStartAD);
    }

    @Test
    public void mainScreenTabsAndEntries() throws Exception {
        ARouterUtil.INSTANCE.toMainActivity();
        AppHost.waitFor(this::mainShown);
        MainActivityJava main = (MainActivityJava) AppHost.top();
        // Exactly one fragment is visible per tab, switching between HomeSCBFragment and
        // TemplateFragment.
        assertEquals(List.of(HomeSCBFragment.class), shown(main));
        main.findViewById(R.id.tv_tab_template).performClick();
        AppHost.settle(200);
        assertEquals(List.of(TemplateFragment.class), shown(main));
        main.findViewById(R.id.tv_tab_scb).performClick();
        AppHost.settle(200);
        assertEquals(List.of(HomeSCBFragment.class), shown(main));
        AppHost.tap("我的下载");
        AppHost.waitFor(() -> AppHost.top() instanceof DownloadLIstActivity);
        main.findViewById(R.id.tv_login).performClick();
        AppHost.waitFor(() -> AppHost.top() instanceof ScrollLoginActivity);
    }

    /**
     * Lists the classes of the fragments currently visible, in the fragment manager's order, so
     * hidden tabs are left out.
     */
    private static List<Class<?>> shown(MainActivityJava main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown.add(f.getClass());
        }
        return shown;
    }
}
