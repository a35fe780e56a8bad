/*
 * Robolectric tests that drive the template tab of MainActivityJava, the search screen and the
 * detail screen against the local StandInServer, checking both what is shown and which requests
 * reached the server. The @Before method starts the server through AppHost, which also points the
 * app's static URL settings at it, so a test that repoints one of them is reset before the next
 * test runs. Screens are reached through AppHost's tap, settle and waitFor, which run the main
 * looper and launch each activity the app starts. pull imitates a drag that triggers load-more or
 * refresh, and requests() filters a snapshot of the server's log, so each list is in arrival
 * order.
 */
package com.dalvitor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.anythink.banner.api.ATBannerView;
import com.dalvitor.app.activity.PptDetailActivity;
import com.dalvitor.app.activity.SearchActivity;
import com.dalvitor.app.fragment.TemplateFragment;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.app.net.Constant;
import com.dalvitor.common.net.http.HttpFactory;
import com.dalvitor.host.AppHost;
import com.dalvitor.host.StandInServer;
import com.sun.net.httpserver.HttpServer;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    /**
     * Path prefixes as the server records them: the path plus the decoded query, so Chinese
     * keywords appear unescaped.
     */
    private static final String LIST = "/xiaochengxu_api/list.php?classid=", SEARCH = "/xiaochengxu_api/search.php";
    private StandInServer server;
    private View tpl;
    private ViewGroup refresh;
    private RecyclerView right;
    /**
     * Kept so a test can reach the fragment manager and drive the activity's lifecycle.
     */
    private ActivityController<MainActivityJava> main;

    @Before
    public void start() throws Exception { server = AppHost.startServer(0); }

    @After
    public void stop() { server.stop(); }

    private void openTemplates() throws Exception {
        main = Robolectric.buildActivity(MainActivityJava.class).setup();
        // Registering the activity makes it AppHost.top(), the window whose views tap and texts
        // search.
        AppHost.activities.add(main.get());
        AppHost.tap("模板");
        AppHost.settle(100);
        // The fragment is found by type, so if the list held more than one TemplateFragment, the
        // view of the last one would be kept.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateFragment) tpl = f.getView();
        }
        refresh = tpl.findViewById(R.id.mRefreshLayout);
        right = tpl.findViewById(R.id.mRecyclerView_right);
        // The page size is 20, so 20 items means page 1 is shown.
        AppHost.waitFor(() -> count(right) == 20);
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static int count(RecyclerView rv) {
        // An adapter that is not set yet counts as empty rather than throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Drags dy px on a refresh layout, its list scrolled to the end it pulls from. */
    private static void pull(ViewGroup layout, int dy) {
        // 1 << 20 px (1048576) is beyond any list's length. A negative dy, which is a load-more
        // drag, first scrolls the child to its bottom, and a positive dy, a refresh drag, scrolls
        // it to its top.
        layout.getChildAt(0).scrollBy(0, dy < 0 ? 1 << 20 : -(1 << 20));
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
        // All three events share one timestamp and the centre x. With dy = -300 the finger goes
        // down at the centre, moves to 300 px above it and lifts there.
        for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, y + m[1], 0));
    }

    private List<String> requests(String prefix) {
        // A snapshot copy, so requests that arrive later don't change the returned list.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void templatesTabShowsTenCategoriesAndLoadsTheFirst() throws Exception {
        openTemplates();
        RecyclerView left = tpl.findViewById(R.id.mRecyclerView_left);
        assertEquals(10, count(left));
        int wheat = RuntimeEnvironment.getApplication().getColor(R.color.wheat);
        // The first category's row is expected to have the wheat background.
        assertEquals(wheat, ((ColorDrawable) left.getChildAt(0).getBackground()).getColor());
        // Class 271, page 1, must be the only list request.
        assertEquals(List.of(LIST + "271&pagesize=20&page=1"), requests(LIST));
    }

    @Test
    public void loadMoreAppendsPagesAndRefreshReloadsPageOne() throws Exception {
        openTemplates();
        pull(refresh, -300);
        // Class 271 holds 23 templates, so page 2 adds 3 to the first 20.
        AppHost.waitFor(() -> count(right) == 23);
        AppHost.settle(100);
        // The grid can still scroll up, which shows it was not reset to the top after appending.
        assertTrue("the grid keeps its place", right.canScrollVertically(-1));
        pull(refresh, -300);
        // Page 3 would start at item 41 of 23, so the server answers an empty list and the count
        // must stay at 23.
        AppHost.waitFor(() -> requests(LIST).size() == 3);
        AppHost.settle(300);
        assertEquals(23, count(right));
        pull(refresh, 300);
        AppHost.waitFor(() -> count(right) == 20);
        String p = LIST + "271&pagesize=20&page=";
        // The refresh asks for page 1 again instead of continuing after page 3.
        assertEquals(List.of(p + 1, p + 2, p + 3, p + 1), requests(LIST));
    }

    @Test
    public void categoryTapAfterPagingLoadsItsPageOneInPlace() throws Exception {
        openTemplates();
        pull(refresh, -300);
        AppHost.waitFor(() -> count(right) == 23);
        AppHost.tap("动物");
        // Class 1 holds 4 templates. Index 2 is the request that follows class 271's pages 1 and
        // 2.
        AppHost.waitFor(() -> count(right) == 4);
        assertEquals(LIST + "1&pagesize=20&page=1", requests(LIST).get(2));
        assertTrue(AppHost.texts().contains("动物手抄报 1"));
    }

    @Test
    public void loadMoreCallsOffTheMainThreadAndAFailedOneLeavesTheList() throws Exception {
        openTemplates();
        RecyclerView.Adapter<?> shown = right.getAdapter();
        try (ServerSocket silent = new ServerSocket(0)) { // connects, never answers; closing fails the call
            // Repoints the app's HTTP base at a socket that accepts connections but never replies.
            HttpFactory.API_IP_SCB_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            long start = System.currentTimeMillis();
            pull(refresh, -300);
            // A call made on the main thread would hold up the pull until it failed. Returning in
            // under 5 s shows the call runs elsewhere.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // The failure is detected through the entry the app logs under the HttpObserver tag once
        // the socket closes.
        AppHost.waitFor(() -> !ShadowLog.getLogsForTag("HttpObserver").isEmpty());
        // Same adapter instance and still 20 items: a failed load-more neither replaces nor clears
        // the list.
        assertSame(shown, right.getAdapter());
        assertEquals(20, count(right));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        HttpFactory.API_IP_SCB_URL = server.baseUrl() + "/";
        pull(refresh, -300);
        AppHost.waitFor(() -> count(right) == 23);
        // The failed call never reached the server, so index 1 is the retry, and it still asks for
        // page 2: the failure did not advance the page counter.
        assertEquals(LIST + "271&pagesize=20&page=2", requests(LIST).get(1));
    }

    @Test
    public void refreshesPulledJustBeforeLeavingEndQuietly() throws Exception {
        openTemplates();
        // The first fragment in the list is taken as the home tab's.
        View home = main.get().getSupportFragmentManager().getFragments().get(0).getView();
        main.get().findViewById(R.id.tv_tab_scb).performClick();
        ShadowLooper.idleMainLooper();
        pull(home.findViewById(R.id.mRefreshLayout), 300);
        main.get().findViewById(R.id.tv_tab_template).performClick();
        ShadowLooper.idleMainLooper();
        pull(refresh, 300);
        main.get().finish();
        main.pause().stop().destroy();
        AppHost.settle(700);
        // Over the whole test only one list request and one /pics request reach the server, so
        // neither pull made before leaving produced a request.
        assertEquals(1, requests(LIST).size());
        assertEquals(1, requests("/pics").size());
    }

    @Test
    public void searchBarOpensSearch() throws Exception {
        openTemplates();
        AppHost.tap("搜索");
        AppHost.settle(200);
        // settle launched the activity that the tap started, so it is now on top.
        assertTrue(AppHost.top() instanceof SearchActivity);
    }

    private static void opensDetail(String card, String id) throws Exception {
        AppHost.tap(card);
        AppHost.settle(200);
        assertTrue(AppHost.top() instanceof PptDetailActivity);
        // The detail screen receives the template id as the string extra "id".
        assertEquals(id, AppHost.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void templateCardOpensItsDetail() throws Exception {
        openTemplates();
        // 27102 is class 271 × 100 + 2, the server's numbering for the second template of class
        // 271.
        opensDetail("主题手抄报 2", "27102");
    }

    private SearchActivity search(String words) throws Exception {
        SearchActivity s = open(SearchActivity.class);
        ((EditText) s.findViewById(R.id.et_sousuo)).setText(words);
        AppHost.tap("搜索");
        // Waits only until the request arrives; the settle that follows lets the answer be shown.
        AppHost.waitFor(() -> !requests(SEARCH).isEmpty());
        AppHost.settle(300);
        return s;
    }

    @Test
    public void searchShowsResultsInThreeColumns() throws Exception {
        RecyclerView rv = search("动物").findViewById(R.id.mRecyclerView);
        assertEquals(4, count(rv));
        assertEquals(3, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The keyword appears decoded because the server logs the decoded query.
        assertEquals(List.of(SEARCH + "?keyword=动物&pagesize=20&page=1"), requests(SEARCH));
    }

    @Test
    public void searchCardOpensItsDetail() throws Exception {
        search("动物");
        // 103 = class 1 × 100 + 3.
        opensDetail("动物手抄报 3", "103");
    }

    @Test
    public void emptySearchResultShowsNoResultViewAndToast() throws Exception {
        SearchActivity s = search("没有这个词");
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_zwsj).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.mRecyclerView).getVisibility());
        assertEquals("抱歉,没有搜索到！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchLoadMoreAppendsInPlaceAndAnEmptyLastPageKeepsTheList() throws Exception {
        SearchActivity s = search("主题");
        RecyclerView rv = s.findViewById(R.id.mRecyclerView);
        pull(s.findViewById(R.id.mRefreshLayout), -300);
        AppHost.waitFor(() -> count(rv) == 23);
        // "主题" matches 23 titles, so page 2 brings the last 3.
        assertEquals(SEARCH + "?keyword=主题&pagesize=20&page=2", requests(SEARCH).get(1));
        AppHost.settle(100);
        assertTrue("the grid keeps its place", rv.canScrollVertically(-1));
        pull(s.findViewById(R.id.mRefreshLayout), -300);
        AppHost.waitFor(() -> requests(SEARCH).size() == 3);
        AppHost.settle(300);
        // An empty page 3 must not switch the screen to the no-result view.
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_zwsj).getVisibility());
        assertEquals(23, count(rv));
    }

    @Test
    public void emptyKeyboardSearchSendsNothing() throws Exception {
        ((EditText) open(SearchActivity.class).findViewById(R.id.et_sousuo)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(500);
        // No request of any kind: a keyboard search with an empty keyword stops before any call.
        assertEquals(List.of(), server.requests());
    }

    private static TextView detail(String id, int view) throws Exception {
        // The detail screen is started from a plain activity. AppHost's settle then launches the
        // started intent, so top() becomes the detail activity.
        PptDetailActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), id);
        AppHost.settle(100);
        // A non-empty title is taken as the sign that the answer has been shown.
        AppHost.waitFor(() -> ((TextView) AppHost.top().findViewById(R.id.tv_title)).length() > 0);
        return AppHost.top().findViewById(view);
    }

    @Test
    public void detailShowsTitleBodyWithRewrittenImageAndBanner() throws Exception {
        assertEquals("主题手抄报 1", detail("27101", R.id.tv_title).getText().toString());
        Spanned body = (Spanned) ((TextView) AppHost.top().findViewById(R.id.tv_content)).getText();
        assertTrue(body.toString().contains("主题手抄报 1 的模板说明"));
        // The server sent src '/uploadfile/u27101.png', and the first image span is expected to
        // carry this absolute URL instead.
        assertEquals("https://www.media-host.example/xiaochengxu_api/uploadfile/uploadfile/u27101.png",
                body.getSpans(0, body.length(), ImageSpan.class)[0].getSource());
        // A banner view is expected as the frame layout's first child.
        assertTrue(((ViewGroup) AppHost.top().findViewById(R.id.mFrameLayout)).getChildAt(0) instanceof ATBannerView);
    }

    @Test
    public void detailAnsweredWithAnErrorPageStaysEmpty() throws Exception {
        HttpServer site = StandInServer.answering(200, "<html><body>服务器维护中</body></html>");
        // Only this setting is repointed; the next @Before call resets it.
        Constant.API_IP_scb_home = "http://127.0.0.1:" + site.getAddress().getPort();
        PptDetailActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), "27101");
        AppHost.settle(1000);
        site.stop(0);
        // A 200 answer whose body is an HTML page must leave the title empty.
        assertEquals(0, ((TextView) AppHost.top().findViewById(R.id.tv_title)).length());
    }

    @Test
    public void textOnlyDetailShowsItsText() throws Exception {
        String body = detail("27103", R.id.tv_content).getText().toString();
        // The server gives ids ending in 3 a text-only body with no image tag.
        assertTrue(body, body.contains("纯文字内容：主题手抄报 3"));
    }
}
