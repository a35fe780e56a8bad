package com.dalvitor.app;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static com.dalvitor.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvitor.app.activity.C;
import com.dalvitor.app.activity.SearchActivity2;
import com.dalvitor.app.lly.JtbzDetailsActivity;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.app.net.Constant;
import com.dalvitor.host.DeviceWallpaper;
import com.dalvitor.host.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = DeviceWallpaper.class)
public class PictureTest {
    /**
     * Path prefix of every picture list request; the tests append the query word and &start= with
     * the page number.
     */
    static final String PICS = "/pics?reqType=ajax&reqFrom=result&query=";
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Folder the detail screen is expected to save downloaded pictures into.
     */
    final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    StandInServer server;
    String url;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        // URL of the picture that home and search results link to and that the detail tests load.
        url = server.baseUrl() + "/files/pic/spring.png";
        // The shadow's record is static, so it is emptied before each test; isStartAD is likewise
        // reset before and after, since some tests set it.
        DeviceWallpaper.set.clear();
        C.isStartAD = false;
    }

    @After
    public void tearDown() {
        server.stop();
        C.isStartAD = false;
    }

    @Test
    public void homeLoadsFirstCategoryOpensSearchAndResult() throws Exception {
        Activity main = launch(new Intent(app, MainActivityJava.class));
        RecyclerView list = main.findViewById(R.id.mRecyclerView_right);
        // The first category loads at start: four results from its start=0 request, with sixteen
        // category rows on the left.
        waitFor(() -> count(list) == 4);
        assertEquals(16, count(main.findViewById(R.id.mRecyclerView_left)));
        assertEquals(PICS + "主题手抄报&start=0", last());
        list.getChildAt(0).performClick();
        settle(100);
        // Clicking a result opens a screen carrying the picture URL as its url extra.
        assertEquals(url, top().getIntent().getStringExtra("url"));
        main.findViewById(R.id.ll_sousuo).performClick();
        settle(100);
        assertTrue(top() instanceof SearchActivity2);
    }

    @Test
    public void homeLaterPagesAppendInPlaceAFailedOneIsRetriedPage0ReplacesEmptyPageKeepsList() throws Exception {
        Activity main = launch(new Intent(app, MainActivityJava.class));
        RecyclerView list = main.findViewById(R.id.mRecyclerView_right);
        SmartRefreshLayout srl = main.findViewById(R.id.mRefreshLayout);
        waitFor(() -> count(list) == 4);
        // Repointing the static host at port 1 makes the next-page request fail, which gives the
        // network error toast.
        Constant.API_IP_scb_home2 = "http://127.0.0.1:1";
        pull(srl, -300);
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        Constant.API_IP_scb_home2 = server.baseUrl();
        pull(srl, -300);
        // After the failure the next pull asks for page 1 again, and its two items are appended to
        // the four already shown.
        waitFor(() -> count(list) == 6);
        assertEquals(PICS + "主题手抄报&start=1", last());
        settle(100);
        // Being able to scroll up shows the list was not reset to its top when the page was
        // appended.
        assertTrue("the list keeps its place", list.canScrollVertically(-1));
        pull(srl, 300);
        // Pulling down reloads page 0, replacing the six items with four.
        waitFor(() -> count(list) == 4);
        tap("春天");
        waitFor(() -> count(list) == 3);
        RecyclerView cats = main.findViewById(R.id.mRecyclerView_left);
        for (int i = 0; i < cats.getChildCount(); i++) {
            TextView t = (TextView) cats.getChildAt(i);
            // Only the selected category's label takes the highlight colour.
            assertEquals(t.getText().equals("春天"), t.getCurrentTextColor() == 0xFFFFA07A);
        }
        tap("夏天");
        // After the request for the other category has been sent and handled, the list still holds
        // the three items shown before.
        waitFor(() -> last().equals(PICS + "夏天手抄报&start=0"));
        settle(300);
        assertEquals(3, count(list));
    }

    @Test
    public void errorStatusLeavesHomeAndSearchAsTheyWere() throws Exception {
        HttpServer site = StandInServer.answering(500, "busy");
        // Both screens are pointed at a second server made by StandInServer.answering with 500 and
        // busy; it is stopped without delay once the screens have had a second to react.
        Constant.API_IP_scb_home2 = "http://127.0.0.1:" + site.getAddress().getPort();
        Activity main = launch(new Intent(app, MainActivityJava.class));
        Activity s = launch(new Intent(app, SearchActivity2.class));
        ((EditText) s.findViewById(R.id.et_sousuo)).setText("春天");
        tap("搜索");
        settle(1000);
        site.stop(0);
        // The error response adds nothing to either list.
        assertEquals(0, count(main.findViewById(R.id.mRecyclerView_right)));
        assertEquals(0, count(s.findViewById(R.id.mRecyclerView)));
    }

    @Test
    public void homeRefreshOfflineSaysNetworkError() throws Exception {
        Activity main = launch(new Intent(app, MainActivityJava.class));
        waitFor(() -> count(main.findViewById(R.id.mRecyclerView_right)) == 4);
        // With no active network the refresh sends no request, so only the first page's request is
        // logged.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(main.findViewById(R.id.mRefreshLayout), 300);
        settle(700);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pics().size());
    }

    @Test
    public void searchButtonSearchesAndResultOpensDetail() throws Exception {
        Activity s = launch(new Intent(app, SearchActivity2.class));
        RecyclerView list = s.findViewById(R.id.mRecyclerView);
        ((EditText) s.findViewById(R.id.et_sousuo)).setText("春天");
        tap("搜索");
        waitFor(() -> count(list) == 3);
        // The search word is sent with 手抄报 appended.
        assertEquals(PICS + "春天手抄报&start=0", last());
        list.getChildAt(0).performClick();
        settle(100);
        assertEquals(server.baseUrl() + "/files/pic/spring.png", top().getIntent().getStringExtra("url"));
    }

    @Test
    public void searchSuffixEmptyWordsKeyboardPaging() throws Exception {
        Activity s = launch(new Intent(app, SearchActivity2.class));
        RecyclerView list = s.findViewById(R.id.mRecyclerView);
        SmartRefreshLayout srl = s.findViewById(R.id.mRefreshLayout);
        EditText et = s.findViewById(R.id.et_sousuo);
        // A blank word sends no request.
        et.setText(" ");
        tap("搜索");
        settle(300);
        assertTrue(pics().isEmpty());
        et.setText("节日");
        // The keyboard's search action starts the same search as the button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(list) == 4);
        assertEquals(PICS + "节日手抄报&start=0", last());
        pull(srl, -300);
        // Loading more appends one item while the list keeps its scroll position.
        waitFor(() -> count(list) == 5);
        settle(100);
        assertTrue("the list keeps its place", list.canScrollVertically(-1));
        pull(srl, 300);
        waitFor(() -> count(list) == 4);
        // This word is sent exactly as typed, with no suffix added.
        et.setText("节日手抄");
        tap("搜索");
        waitFor(() -> count(list) == 1);
        assertEquals(PICS + "节日手抄&start=0", last());
        et.setText("夏天");
        tap("搜索");
        waitFor(() -> last().equals(PICS + "夏天手抄报&start=0"));
        settle(300);
        // An empty result hides the list and shows the ll_zwsj view instead.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_zwsj).getVisibility());
    }

    @Test
    public void pullsBeforeAnySearchEndSoTheNextPullWorks() throws Exception {
        Activity s = launch(new Intent(app, SearchActivity2.class));
        SmartRefreshLayout srl = s.findViewById(R.id.mRefreshLayout);
        // A pull before any search sends nothing, yet must still end so that the next pull, a
        // refresh while offline, gives the network error toast.
        pull(srl, -300);
        settle(100);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(srl, 300);
        settle(700);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(pics().isEmpty());
    }

    @Test
    public void detailShowsDownloadsOnceWithPermissionAndOpensChooser() throws Exception {
        // With isStartAD set, the detail screen builds its atInterstitialUtils object, read here
        // by reflection.
        C.isStartAD = true;
        JtbzDetailsActivity d = launch(new Intent(app, JtbzDetailsActivity.class).putExtra("url", url));
        java.lang.reflect.Field ad = JtbzDetailsActivity.class.getDeclaredField("atInterstitialUtils");
        ad.setAccessible(true);
        assertNotNull(ad.get(d));
        waitFor(() -> ((ImageView) d.findViewById(R.id.mImageView)).getDrawable() != null);
        tap("下载");
        // Download first asks for both storage permissions, in STORAGE's order.
        assertArrayEquals(STORAGE, shadowOf(d).getLastRequestedPermission().requestedPermissions);
        shadowOf(d.getApplication()).grantPermissions(STORAGE);
        // Grants, then delivers the result by hand with request code 1; new int[2] is all zeros,
        // which equals PackageManager.PERMISSION_GRANTED.
        d.onRequestPermissionsResult(1, STORAGE, new int[2]);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        File file = new File(camera, "spring.png");
        assertTrue(file.length() > 0);
        // The completion dialog names the saved file's path.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(file.getPath()));
        d.findViewById(R.id.ll_xiazai).performClick();
        // Downloading again is refused with a toast once the file exists.
        assertEquals("已经下载过了，请打开文件位置查看", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.ll_wenjian).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        // The file row opens a chooser wrapping a set-wallpaper intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void wallpaperRowsAfterDownloadSetTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        launch(new Intent(app, JtbzDetailsActivity.class).putExtra("url", url));
        tap("下载");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Dismisses the completion dialog with its 确定 button before the wallpaper menu is used.
        tap("确定");
        settle(100);
        wallpaper("设为锁屏壁纸");
        // Each row sets only its own screen: remove takes the entry out, so isEmpty proves no
        // other flag was set.
        assertEquals(64, DeviceWallpaper.set.remove(FLAG_LOCK).getWidth());
        assertTrue(DeviceWallpaper.set.isEmpty());
        wallpaper("设为桌面壁纸");
        assertEquals(1920, DeviceWallpaper.set.remove(FLAG_SYSTEM).getHeight());
        assertTrue(DeviceWallpaper.set.isEmpty());
        wallpaper("全部");
        // 全部 sets both screens.
        assertEquals(2, DeviceWallpaper.set.size());
    }

    @Test
    public void wallpaperBeforeDownloadDownloadsFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        launch(new Intent(app, JtbzDetailsActivity.class).putExtra("url", url));
        wallpaper("全部");
        // Nothing is set at once: the picture is downloaded first and both wallpapers follow,
        // without the completion dialog.
        assertTrue(DeviceWallpaper.set.isEmpty());
        waitFor(() -> DeviceWallpaper.set.size() == 2);
        assertTrue(new File(camera, "spring.png").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadHidesLoadingAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        launch(new Intent(app, JtbzDetailsActivity.class).putExtra("url", server.baseUrl() + "/files/pic/gone.png"));
        tap("下载");
        // The loading dialog shows while the missing file is requested and is hidden once the
        // failure toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens the wallpaper menu and picks a row by its label.
     */
    void wallpaper(String row) {
        tap("设置壁纸");
        tap(row);
    }

    List<String> pics() {
        return server.requests().stream().filter(r -> r.startsWith("/pics")).collect(Collectors.toList());
    }

    String last() {
        List<String> pics = pics();
        // Empty string when nothing was requested, so the equals checks inside waitFor simply keep
        // polling.
        return pics.isEmpty() ? "" : pics.get(pics.size() - 1);
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Drags a finger dy pixels on the layout; after scrolling the list to the end it pulls from. */
    static void pull(SmartRefreshLayout l, int dy) throws Exception {
        // The layout's first child is taken to be its RecyclerView.
        RecyclerView rv = (RecyclerView) l.getChildAt(0);
        // An upward drag (dy < 0) starts from the last item and a downward one from the first, so
        // the tests get load-more for -300 and refresh for 300.
        rv.scrollToPosition(dy < 0 ? count(rv) - 1 : 0);
        settle(100);
        float x = l.getWidth() / 2f, y = l.getHeight() / 2f;
        // Down at the centre, move by dy, up at the same offset; every event gets time 0.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            l.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x, y + e[1], 0));
        }
    }
}
