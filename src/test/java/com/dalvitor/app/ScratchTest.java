package com.dalvitor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvitor.common.base.SplashJavaActivity;
import com.dalvitor.host.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        Activity a = Robolectric.buildActivity(SplashJavaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        com.dalvitor.app.net.Constant.API_IP_scb_home2 = server.baseUrl();
        com.dalvitor.common.net.http.HttpFactory.API_IP_SCB_URL = server.baseUrl() + "/";
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity main = Robolectric.buildActivity(com.dalvitor.app.lly.MainActivityJava.class, next).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        androidx.recyclerview.widget.RecyclerView rv = main.findViewById(R.id.mRecyclerView_right);
        System.out.println("RIGHT " + (rv.getAdapter() == null ? "none" : rv.getAdapter().getItemCount()) + " " + server.requests());
        server.stop();
    }
}
