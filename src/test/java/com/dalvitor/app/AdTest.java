/*
 * Robolectric tests for where ads are placed and what the ad listeners log when a load fails. Each
 * test opens a screen or builds an ad view, lets pending work run, and compares the messages
 * logged under tag "TAG" with the expected failure text. After each test, ads are switched off
 * again because C.isStartAD is global.
 */
package com.dalvitor.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import com.anythink.banner.api.ATBannerView;
import com.dalvitor.app.activity.C;
import com.dalvitor.app.activity.SearchActivity;
import com.dalvitor.app.lly.JtbzDetailsActivity;
import com.dalvitor.app.view.ProtogenesisAD;
import com.dalvitor.host.AppHost;
import com.dalvitor.host.DeviceWallpaper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * The shared start of every expected failure message; each test appends a placement id.
     */
    private static final String NO_FILL = "code:4001, desc:no fill (stand-in ad SDK), placement:";

    @After
    public void adsOff() { C.isStartAD = false; }

    private static List<String> logged() {
        // Messages are returned in the order they were logged.
        return ShadowLog.getLogsForTag("TAG").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), type));
        // Lets pending work run before the asserts, then checks the screen has not closed itself.
        AppHost.settle(200);
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void bannerSitsInTheSearchScreenAndItsFailedLoadIsLogged() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        FrameLayout box = search.findViewById(R.id.mFrameLayout);
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof ATBannerView);
        // The banner must span the full screen width.
        assertEquals(search.getResources().getDisplayMetrics().widthPixels, box.getChildAt(0).getWidth());
        assertEquals(List.of("onBannerFailed:" + NO_FILL + "b609551c296ba6"), logged());
    }

    @Test
    @Config(shadows = DeviceWallpaper.class)
    public void pictureScreenLoadsAnInterstitialOnlyWhenAdsAreOn() throws Exception {
        open(JtbzDetailsActivity.class);
        // With ads off, opening the screen logs nothing.
        assertEquals(List.of(), logged());
        // After ads are turned on, a second opening should log exactly one interstitial failure.
        C.isStartAD = true;
        open(JtbzDetailsActivity.class);
        assertEquals(List.of("onInterstitialAdLoadFail:" + NO_FILL + "YOUR_PLACEMENT_ID"), logged());
    }

    @Test
    public void nativeAdLoadFailureIsLoggedAndTheContainerStaysEmpty() throws Exception {
        // A plain activity is enough to host the native ad view.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        new ProtogenesisAD(host, box);
        AppHost.settle(100);
        assertEquals(List.of("onNativeAdLoadFail:" + NO_FILL + "b6095316a2834d"), logged());
        // A failed load must leave the container without children.
        assertEquals(0, box.getChildCount());
    }
}
