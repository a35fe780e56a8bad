/*
 * Drives the download list screen through the real main screen and checks its rows, dialogs,
 * toasts, stored records and files. Records are seeded and read back as a JSON array of
 * DownloadBean under the shared preference key KEY, so a test can set saved state before open and
 * inspect it afterwards. A StandInServer on a fixed port serves the template files and logs each
 * request path, and fetches counts those paths to tell whether a row downloaded and which file it
 * took. Rows are reached through the RecyclerView's layout manager, so every helper used after
 * open expects DownloadLIstActivity on top.
 */
package com.dalvitor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.data.DownloadBean;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.common.util.SPUtils;
import com.dalvitor.host.AppHost;
import com.dalvitor.host.StandInServer;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DownloadListTest {
    /**
     * Preference key holding the saved download records; seed writes it, saved reads it, and the
     * clear and failure tests expect it to read as an empty string.
     */
    private static final String KEY = "DownloadLIstActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The port is fixed so that the server failedDownloadSaysRetryAndRetriesWithoutAsking
        // starts again on 8765 answers at the same base URL the row already uses.
        server = AppHost.startServer(8765);
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds at the end, including one a test started in place
        // of the first.
        server.stop();
    }

    private String ppt(String name) {
        // Server URL of a template file; fetches matches the same path to count its downloads.
        return server.baseUrl() + "/files/ppt/" + name;
    }

    private File file(String name) {
        // File in the app's external "ppt" folder, where the tests expect a download to land and
        // the open button to look.
        return new File(app.getExternalFilesDir("ppt"), name);
    }

    private void seed(DownloadBean... beans) {
        // Replaces any stored list; the beans become rows in the order given, after the card row
        // when the list is opened from a card.
        SPUtils.INSTANCE.put(app, KEY, new Gson().toJson(Arrays.asList(beans)));
    }

    private DownloadBean[] saved() {
        return new Gson().fromJson(SPUtils.INSTANCE.getString(app, KEY), DownloadBean[].class);
    }

    /** Opens the list from the main screen: through a bundled card of the 推荐 category, or 我的下载 (null). */
    private void open(String card) throws Exception {
        AppHost.launch(new Intent(app, MainActivityJava.class));
        if (card == null) {
            AppHost.tap("我的下载");
        } else {
            AppHost.tap("模板");
            // Each tap is followed by a 300 ms settle so the tab and category lists are laid out
            // before the next label is looked up.
            AppHost.settle(300);
            AppHost.tap("推荐");
            AppHost.settle(300);
            AppHost.tap(card);
        }
        AppHost.settle(300);
        assertTrue(AppHost.top() instanceof DownloadLIstActivity);
    }

    private RecyclerView list() throws Exception {
        // Settles 100 ms first so pending adapter changes and layout have run before the list is
        // read.
        AppHost.settle(100);
        return AppHost.top().findViewById(R.id.mRecyclerView);
    }

    private View cell(int row, int id) throws Exception {
        // findViewByPosition returns null for a row that is not laid out, so a row index must fit
        // on the fixed 360x640dp screen set by @Config.
        return list().getLayoutManager().findViewByPosition(row).findViewById(id);
    }

    private String text(int row, int id) throws Exception {
        return ((TextView) cell(row, id)).getText().toString();
    }

    private boolean says(int row, String label) {
        try {
            return label.equals(text(row, R.id.tv_start));
        } catch (Exception e) {
            // Rethrows the checked exception from text as an AssertionError, so says needs no
            // throws clause and can be called from the lambdas passed to AppHost.waitFor.
            throw new AssertionError(e);
        }
    }

    private AlertDialog dialog(String message) {
        // Takes the most recent alert dialog Robolectric recorded and requires it to be showing
        // with exactly this message; it is returned so the caller can press its buttons.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private long fetches(String name) {
        // Counts only requests for exactly this file's path, so fetches of one file are told apart
        // from another's.
        return server.requests().stream().filter(r -> r.equals("/files/ppt/" + name)).count();
    }

    @Test
    public void mainScreenEntryShowsSavedRecordsOnly() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"));
        open(null);
        // From the main-screen entry only the saved record appears, and a downloaded record offers
        // redownload and open.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("节日模板", text(0, R.id.tv_title));
        assertEquals("重新下载", text(0, R.id.tv_start));
        assertEquals("打开", text(0, R.id.tv_open));
    }

    @Test
    public void templateCardRowComesBeforeSavedRecords() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"));
        open("春天手抄报模板");
        // The card adds its own row at position 0, so one saved record gives two rows.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("春天手抄报模板", text(0, R.id.tv_title));
        assertEquals("开始下载", text(0, R.id.tv_start));
        assertEquals("未下载", text(0, R.id.tv_open));
        assertEquals("节日模板", text(1, R.id.tv_title));
    }

    @Test
    public void startDownloadSavesFileMarksRowAndSavesList() throws Exception {
        open("春天手抄报模板");
        cell(0, R.id.tv_start).performClick();
        // Polls until row 0's start label reports success, since the download finishes some time
        // after the click.
        AppHost.waitFor(() -> says(0, "下载成功"));
        assertEquals(100, ((ProgressBar) cell(0, R.id.download_progress)).getProgress());
        assertEquals("打开", text(0, R.id.tv_open));
        assertEquals(262144, file("spring.pptx").length());
        // Only the downloaded card row is stored, flagged by isSelced and pointing at the local
        // file name rather than the URL.
        DownloadBean[] saved = saved();
        assertEquals(1, saved.length);
        assertTrue(saved[0].isSelced);
        assertEquals("spring.pptx", saved[0].getSdURL());
        // A finished row does not download again at once: a second tap asks for confirmation.
        cell(0, R.id.tv_start).performClick();
        dialog("是否重新下载？");
    }

    @Test
    public void openStartsViewerWithProviderUri() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"));
        // The local file must exist, since openWithoutAFileOnlyToasts shows that a missing file
        // only toasts.
        try (FileOutputStream out = new FileOutputStream(file("holiday.pptx"))) {
            out.write(new byte[] {1, 2, 3});
        }
        open(null);
        cell(0, R.id.tv_open).performClick();
        // The viewer intent carries a content URI under the file provider's ppt path plus a read
        // grant, not a file path.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.dalvitor.app.fileprovider/ppt/holiday.pptx", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedRowRedownloadAsksThenFetchesAndMarksThatRow() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"),
                new DownloadBean(ppt("safety.pptx"), "安全模板", "", true, "old.pptx"));
        open(null);
        cell(1, R.id.tv_start).performClick();
        AlertDialog ask = dialog("是否重新下载？");
        // Nothing is fetched while the dialog waits; the 200 ms settle gives a premature download
        // time to show up in the request log.
        AppHost.settle(200);
        assertEquals(0, fetches("safety.pptx"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> says(1, "下载成功"));
        assertEquals(1, fetches("safety.pptx"));
        assertEquals(0, fetches("holiday.pptx"));
        // Only the tapped row changes: row 0 keeps its label and stored file, while row 1's stored
        // file name moves from old.pptx to the file just fetched.
        assertEquals("重新下载", text(0, R.id.tv_start));
        assertEquals(131072, file("safety.pptx").length());
        assertEquals("holiday.pptx", saved()[0].getSdURL());
        assertEquals("safety.pptx", saved()[1].getSdURL());
    }

    @Test
    public void clearAsksThenDropsSavedRecordsKeepingOnlyTheCardRow() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"));
        open(null);
        // The label is matched including its two trailing spaces.
        AppHost.tap("清空下载  ");
        AlertDialog ask = dialog("是否清空所有历史下载记录？");
        // The records stay until the dialog is confirmed.
        assertEquals(1, saved().length);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals("", SPUtils.INSTANCE.getString(app, KEY));
        assertEquals(0, list().getAdapter().getItemCount());

        // Second round: the card row is not a saved record, so clearing leaves it in place.
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "holiday.pptx"));
        open("春天手抄报模板");
        AppHost.tap("清空下载  ");
        dialog("是否清空所有历史下载记录？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("春天手抄报模板", text(0, R.id.tv_title));
        assertEquals("开始下载", text(0, R.id.tv_start));
    }

    @Test
    public void failedDownloadSaysRetryAndRetriesWithoutAsking() throws Exception {
        // Stopping the server before the download makes the fetch fail.
        server.stop();
        open("春天手抄报模板");
        cell(0, R.id.tv_start).performClick();
        AppHost.waitFor(() -> says(0, "下载失败，重新下载"));
        assertFalse(file("spring.pptx").exists());
        // A failed download writes neither a file nor a record.
        assertEquals("", SPUtils.INSTANCE.getString(app, KEY));
        server = StandInServer.start(8765);
        cell(0, R.id.tv_start).performClick();
        // After a failure the start button retries straight away, without the confirm dialog a
        // finished row shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.waitFor(() -> says(0, "下载成功"));
    }

    @Test
    public void openWithoutAFileOnlyToasts() throws Exception {
        seed(new DownloadBean(ppt("holiday.pptx"), "节日模板", "", true, "gone.pptx"),
                new DownloadBean(ppt("safety.pptx"), "安全模板", "", true, ""));
        open("春天手抄报模板");
        // Row 0 is the card row, never downloaded; row 1 names a file that does not exist; row 2
        // has an empty file name; each gets its own toast.
        String[] toasts = {"未下载", "找不到文件", "没有文件"};
        for (int row = 0; row < 3; row++) {
            cell(row, R.id.tv_open).performClick();
            assertEquals(toasts[row], ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity removes what it returns, so each check covers only this row's
            // click.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
