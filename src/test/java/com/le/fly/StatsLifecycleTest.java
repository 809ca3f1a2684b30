package com.le.fly;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.le.fly.ads.AdConfig;
import com.le.fly.ads.AdManager;
import com.le.fly.app.lifecycle.ActivityStack;
import com.le.fly.app.lifecycle.LifecycleRegistry;
import com.le.fly.stats.StatsReporter;
import com.pelrarel.statistic.StatisticManager;
import com.pelrarel.statistic.newstatistic.statistics.StatUploader;
import com.pelrarel.statistic.newstatistic.statistics.security.Signer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class) // TEMP
public class StatsLifecycleTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The app's own start (CollageMakerApplication.onCreate), when it has not run it yet.
        if (AdManager.getApplication() != app) {
            AdManager.init(app, "YOUR_DEV_KEY", new AdConfig.AdConfigBuilder().withAppKey("YOUR_APP_KEY")
                    .withPlacement("YOUR_PLACEMENT_ID").withChannel("YOUR_CHANNEL_ID").build());
            LifecycleRegistry.getInstance().register(app);
        }
        StatisticManager.getInstance().takeEvents();
    }

    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Test
    public void trackerNamesTopActivityAndReportsAppOpenAfterTwoSeconds() throws Exception {
        Robolectric.buildActivity(First.class).setup();
        assertEquals(First.class.getName(), ActivityStack.getInstance().getTopActivityName());
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        assertEquals(Second.class.getName(), ActivityStack.getInstance().getTopActivityName());
        second.pause().stop().destroy();
        assertEquals(First.class.getName(), ActivityStack.getInstance().getTopActivityName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Thread.sleep(300);
        assertFalse(StatisticManager.getInstance().takeEvents().contains("app_open"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(300);
        String events = StatisticManager.getInstance().takeEvents();
        assertTrue(events, events.contains("app_open") && events.contains("AppOpen"));
    }

    @Test
    public void reportIsPostedSignedAndEncodedToTheStatsServerAndTheCheckIsRearmed() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        try {
            StatsReporter.reportEventId("save_done");
            Thread.sleep(300);
            StatUploader.getInstance().reportEvents(app);
            server.setSoTimeout(10000);
            Socket socket = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            assertEquals("POST http://stats-collector.example/commonstat HTTP/1.1", in.readLine());
            int length = 0;
            for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            char[] body = new char[length];
            for (int n = 0; n < length; ) n += in.read(body, n, length - n);
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            socket.close();

            String signed = new String(Base64.decode(new String(body), Base64.DEFAULT), "utf-8");
            String data = signed.substring(0, signed.indexOf("&sign="));
            assertEquals(Signer.sign(data, "YOUR_SIGN_KEY"), signed);
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(URLDecoder.decode(data, "utf-8"), Base64.DEFAULT)));
            String payload = new String(gz.readAllBytes(), "utf-8");
            assertTrue(payload, payload.startsWith("90|2|") && payload.contains("|YOUR_APP_KEY|YOUR_CHANNEL_ID|") && payload.contains("save_done"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.close();
        }

        app.sendBroadcast(new Intent("com.pelrarel.statistic.action").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(at > 0 && at <= 4 * 3600 * 1000L);
    }

    @Test
    public void referrerIsStoredOnceAndItsUtmSourceParsed() {
        SharedPreferences sp = app.getSharedPreferences("install_pref", Context.MODE_PRIVATE);
        String[][] cases = {
                {"utm_source%3Dgoogle%26utm_medium%3Dcpc", "google"},
                {"utm_source=fb&utm_medium=cpc", "fb"},
                {"utm_source=fb", ""},
                {"utm_source=&utm_medium=cpc", ""},
                {"medium=cpc", ""}};
        for (String[] c : cases) {
            sp.edit().clear().commit();
            referrer(c[0]);
            assertEquals(c[0], sp.getString("sp_key_install_referrer", ""));
            assertEquals(c[0], c[1], sp.getString("sp_key_install_utm_source", ""));
        }
        sp.edit().clear().commit();
        ShadowLog.clear();
        referrer("utm_source%3Dgoogle%26x");
        referrer("utm_source%3Dother%26x");
        assertEquals("utm_source%3Dgoogle%26x", sp.getString("sp_key_install_referrer", ""));
        assertEquals("google", sp.getString("sp_key_install_utm_source", ""));
        int uploads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistic")) {
            if (item.msg.contains("\"extra\":\"utm_source%3D")) uploads++;
        }
        assertEquals(1, uploads);
    }

    private void referrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
