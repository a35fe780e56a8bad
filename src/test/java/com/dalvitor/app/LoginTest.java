package com.dalvitor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.common.base.BaseWebActivity;
import com.dalvitor.common.base.RegisterActivity;
import com.dalvitor.common.base.ScrollLoginActivity;
import com.dalvitor.common.manager.ThirdLibManager;
import com.dalvitor.common.param.SPKeys;
import com.dalvitor.common.util.ARouterUtil;
import com.dalvitor.common.util.LiveDataBus;
import com.dalvitor.host.AppHost;
import com.dalvitor.host.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // ARouter and LiveDataBus are statics that outlive each test's Application.
        ARouter.getInstance().destroy();
        app.onCreate();
        // Starting each test from false lets loginChecksRulesInOrder prove that failed attempts
        // never post true.
        LiveDataBus.Companion.get().with("login_success", Boolean.class).setValue(false);
        server = AppHost.startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ScrollLoginActivity openLogin() throws Exception {
        return AppHost.launch(new Intent(app, ScrollLoginActivity.class));
    }

    private static void fill(Activity a, String phone, String password) {
        ((TextView) a.findViewById(R.id.edtPhone)).setText(phone);
        ((TextView) a.findViewById(R.id.edtPassword)).setText(password);
    }

    private static String login(Activity a, boolean agree, String phone, String password) {
        ((CheckBox) a.findViewById(R.id.isCheckBox)).setChecked(agree);
        fill(a, phone, password);
        a.findViewById(R.id.btnLogin).performClick();
        // Advances the main looper by 1.6 s of virtual time so that delayed work posted by the
        // click has run before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void seededUserLogsInAndMainShowsName() throws Exception {
        // Enters through the router, as the app does, instead of launching MainActivityJava
        // directly.
        ARouterUtil.INSTANCE.toMainActivity();
        AppHost.waitFor(() -> !AppHost.activities.isEmpty());
        MainActivityJava main = (MainActivityJava) AppHost.top();
        AppHost.tap("登录");
        AppHost.waitFor(() -> AppHost.top() instanceof ScrollLoginActivity);
        ScrollLoginActivity login = (ScrollLoginActivity) AppHost.top();
        // 18012345678 with password 123456 is an account present before the test, as
        // registerRefusesBadPhoneEmptyPasswordAndTakenPhone also checks in the store.
        assertEquals("登录成功", login(login, true, "18012345678", "123456"));
        assertTrue(login.isFinishing());
        // The logged-in phone number is stored as a long under the user info key in the
        // dalvitor_sp preference file.
        long stored = app.getSharedPreferences("dalvitor_sp", Context.MODE_PRIVATE)
                .getLong(SPKeys.INSTANCE.getUserInfoKey(app), 0);
        assertEquals(18012345678L, stored);
        // The main screen, still alive behind the login screen, now shows the account's name.
        assertEquals("测试", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void loginChecksRulesInOrder() throws Exception {
        ScrollLoginActivity a = openLogin();
        // The rules are checked in a fixed order: an unchecked agreement box is reported even
        // though the phone is also invalid, and each later case passes every earlier rule.
        assertEquals("请同意《手抄报模板-用户协议》和《手抄报模板-隐私政策》！", login(a, false, "1", ""));
        assertEquals("请输入正确的手机号！", login(a, true, "12345678901", ""));
        assertEquals("密码不可以为空！", login(a, true, "13900000000", ""));
        assertEquals("该手机号未注册！", login(a, true, "13900000000", "123456"));
        assertEquals("密码错误，请重试！", login(a, true, "18012345678", "654321"));
        assertFalse(a.isFinishing());
        assertFalse(LiveDataBus.Companion.get().with("login_success", Boolean.class).getValue());
    }

    @Test
    public void registerOnceThenLogInAsNewUser() throws Exception {
        ScrollLoginActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        // A second tap must not start a second screen; only one intent is queued.
        login.findViewById(R.id.tvRegister).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The captured intent is launched by hand, since the shadow only records started
        // activities.
        RegisterActivity register = AppHost.launch(next);
        fill(register, "13912345678", "abc");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // Idling after the register screen finishes lets the login screen receive the new phone
        // number into its field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13912345678", ((TextView) login.findViewById(R.id.edtPhone)).getText().toString());
        assertEquals("登录成功", login(login, true, "13912345678", "abc"));
        // The static name field holds the logged-in phone number.
        assertEquals("13912345678", ScrollLoginActivity.name);
    }

    @Test
    public void registerRefusesBadPhoneEmptyPasswordAndTakenPhone() throws Exception {
        openLogin();
        RegisterActivity r = AppHost.launch(new Intent(app, RegisterActivity.class));
        // A 10-digit number, an empty password and an already registered number are refused in
        // turn on the same screen.
        String[][] cases = {{"1391234567", "abc", "请输入正确的手机号！"}, {"13912345678", "", "密码不可以为空！"},
                {"18012345678", "abc", "该手机号已注册！"}};
        for (String[] c : cases) {
            fill(r, c[0], c[1]);
            r.findViewById(R.id.btnRegister).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(r.isFinishing());
        // The store keeps the original password and gains no row for the refused number.
        assertEquals("123456", ThirdLibManager.INSTANCE.getGreenDaoSession().getUserDataDao().load(18012345678L).getPassword());
        assertNull(ThirdLibManager.INSTANCE.getGreenDaoSession().getUserDataDao().load(13912345678L));
    }

    @Test
    public void policyLinksAndEntranceOpenTheirScreens() throws Exception {
        ScrollLoginActivity login = openLogin();
        int[] links = {R.id.tvPolicy1, R.id.tvPolicy2};
        String[] pages = {"user_agreement.html", "privacy_policy.html"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            AppHost.waitFor(() -> AppHost.top() instanceof BaseWebActivity);
            WebView web = AppHost.top().findViewById(R.id.mWebView);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws if the page is missing, so this also checks that the file
            // ships with the app.
            app.getAssets().open(pages[i]).close();
            // Closing the web screen and settling returns to the login screen before the next link
            // is clicked.
            AppHost.top().finish();
            AppHost.settle(50);
        }
        login.findViewById(R.id.tvEntrance).performClick();
        AppHost.waitFor(() -> AppHost.top() instanceof MainActivityJava);
        // The entrance link leaves the login screen for the main screen.
        assertTrue(login.isFinishing());
    }
}
