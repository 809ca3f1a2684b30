/*
 * Robolectric tests across the ad and statistics SDK. They cover the activity tracker and its
 * delayed app-open event, a signed, gzipped and Base64 stats upload caught by a local TLS proxy,
 * statistic and install-referrer preferences, ad adapters that report through BaseAdAdapter log
 * lines, interstitial id rotation, and ad-scene URLs. Several tests share process-wide state (the
 * StatisticManager event buffer, ShadowLog, preferences), and start() drains or clears what it can
 * before each test.
 */
package com.le.fly;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import adsdk.mediation.core.BaseAdAdapter;
import adsdk.mediation.core.GaidHolder;
import adsdk.mediation.core.PrefsUtil;
import app.ads.ui.view.AdWebPreloader;
import app.core.AdStrategyBean;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.le.fly.adsense.AdSenseAdapter;
import com.le.fly.adsense.AdShowHelper;
import com.le.fly.app.lifecycle.ActivityStack;
import com.le.fly.app.lifecycle.LifecycleRegistrarImpl;
import com.le.fly.applovin.AppLovinBannerAdapter;
import com.le.fly.applovin.AppLovinInterstitialAdapter;
import com.le.fly.applovin.AppLovinNativeAdapter;
import com.le.fly.sdk.ads.rotation.InterstitialIdHelper;
import com.le.fly.sdk.ads.thirdparty.admob.NativeAdmobAd;
import com.le.fly.stats.StatsReporter;
import com.pelrarel.statistic.StatisticManager;
import com.pelrarel.statistic.newstatistic.statistics.StatUploader;
import com.pelrarel.statistic.newstatistic.statistics.security.Signer;
import com.pelrarel.statistic.prefs.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private Application app;
    private Activity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Draining the buffered events stops events from an earlier test from matching here.
        StatisticManager.getInstance().takeEvents();
        ShadowLog.clear();
    }

    /**
     * Two distinct classes give different names, so the tracker's top activity can be told apart.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Test
    public void trackerNamesTopActivityAndReportsAppOpenAfterTwoSeconds() throws Exception {
        // A fresh tracker, as at the process start.
        new LifecycleRegistrarImpl().register(app);
        Robolectric.buildActivity(First.class).setup();
        assertEquals(First.class.getName(), ActivityStack.getInstance().getTopActivityName());
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        assertEquals(Second.class.getName(), ActivityStack.getInstance().getTopActivityName());
        // Destroying the top activity pops it, leaving First on top again.
        second.pause().stop().destroy();
        assertEquals(First.class.getName(), ActivityStack.getInstance().getTopActivityName());

        // 1900 ms is short of the 2 s delay, so app_open must not appear yet; the real sleeps give
        // any background recording time to finish before events are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        Thread.sleep(300);
        assertFalse(StatisticManager.getInstance().takeEvents().contains("app_open"));
        // Another 200 ms brings the total to 2100 ms, past the delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(300);
        String events = StatisticManager.getInstance().takeEvents();
        assertTrue(events, events.contains("app_open") && events.contains("AppOpen"));
    }

    @Test
    public void reportIsPostedSignedAndEncodedToTheStatsServerAndTheCheckIsRearmed() throws Exception {
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of one.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // The stats server's own certificate, trusted by the client for this run alone.
        File keys = new File(System.getProperty("java.io.tmpdir"), "stats" + System.nanoTime() + ".p12");
        // keytool generates a self-signed RSA key pair whose name and SAN match the stats host, so
        // the client's host-name check passes; exit code 0 is required.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(), "-storepass", "secret",
                "-keyalg", "RSA", "-dname", "CN=stats-collector.example", "-ext", "SAN=dns:stats-collector.example").inheritIO().start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        // Adding the generated certificate as a trusted entry lets the same store serve both as
        // the server's key and as the client's trust anchor.
        store.setCertificateEntry("trusted", store.getCertificate("mykey"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The default factory is saved so the finally block can restore it for later tests.
        SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Routing HTTPS through this proxy makes the client open a CONNECT tunnel to the local
        // socket instead of reaching the real host.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        try {
            StatsReporter.reportEventId("save_done");
            Thread.sleep(300);
            StatUploader.getInstance().reportEvents(app);
            server.setSoTimeout(10000);
            Socket socket = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            assertEquals("CONNECT stats-collector.example:443 HTTP/1.1", in.readLine());
            // Skips the remaining CONNECT headers up to the blank line.
            while (!in.readLine().isEmpty()) { }
            // Accepting the tunnel makes the client start its TLS handshake on the same socket.
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
            // Wraps the accepted socket in TLS in server mode; the last argument closes the plain
            // socket along with the secure one.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, "127.0.0.1", socket.getPort(), true);
            secure.setUseClientMode(false);
            socket = secure;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            assertEquals("POST /commonstat HTTP/1.1", in.readLine());
            int length = 0;
            // 15 is the length of "content-length:", so the rest of the header is the number; the
            // loop stops at the blank line ending the headers.
            for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            char[] body = new char[length];
            // read may return fewer chars than asked, so it loops until the whole body is in;
            // counting chars as bytes holds because the body is Base64, which is ASCII.
            for (int n = 0; n < length; ) n += in.read(body, n, length - n);
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            socket.close();

            // The body decodes to the data followed by "&sign=" and the signature, so everything
            // before "&sign=" is the signed data.
            String signed = new String(Base64.decode(new String(body), Base64.DEFAULT), "utf-8");
            String data = signed.substring(0, signed.indexOf("&sign="));
            // Signer.sign on the data must reproduce the whole decoded string, which means it
            // appends the signature to its input.
            assertEquals(Signer.sign(data, "YOUR_SIGN_KEY"), signed);
            // The data is a URL-encoded Base64 string of gzip bytes, undone here in reverse order.
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(URLDecoder.decode(data, "utf-8"), Base64.DEFAULT)));
            String payload = new String(gz.readAllBytes(), "utf-8");
            // The payload is a pipe-separated record carrying the app key, channel id and the
            // reported event.
            assertTrue(payload, payload.startsWith("90|2|") && payload.contains("|YOUR_APP_KEY|YOUR_CHANNEL_ID|") && payload.contains("save_done"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
            keys.delete();
            server.close();
        }

        // The statistic broadcast triggers the check, which must schedule its next alarm.
        app.sendBroadcast(new Intent("com.pelrarel.statistic.action").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The next alarm must fall within four hours (14,400,000 ms) of now.
        assertTrue(at > 0 && at <= 4 * 3600 * 1000L);
    }

    @Test
    public void statisticPrefsReadBackEachWriteAtOnce() {
        for (long i = 1; i <= 50; i++) {
            PrefUtils.putLong(app, "written", i);
            // Each PrefUtils write has to be readable from the "statistic_pref_file" preferences
            // straight after the call.
            assertEquals(i, app.getSharedPreferences("statistic_pref_file", 0).getLong("written", 0));
        }
    }

    @Test
    public void referrerIsStoredOnceAndItsUtmSourceParsed() {
        SharedPreferences sp = app.getSharedPreferences("install_pref", Context.MODE_PRIVATE);
        // Each row pairs a referrer with its expected utm_source. The first is URL-encoded and
        // still gives "google"; a source with no parameter after it, an empty source or no source
        // at all gives "".
        String[][] cases = {
                {"utm_source%3Dgoogle%26utm_medium%3Dcpc", "google"},
                {"utm_source=fb&utm_medium=cpc", "fb"},
                {"utm_source=fb", ""},
                {"utm_source=&utm_medium=cpc", ""},
                {"medium=cpc", ""}};
        for (String[] c : cases) {
            // Clearing first means each case is the first referrer stored.
            sp.edit().clear().commit();
            referrer(c[0]);
            assertEquals(c[0], sp.getString("sp_key_install_referrer", ""));
            assertEquals(c[0], c[1], sp.getString("sp_key_install_utm_source", ""));
        }
        sp.edit().clear().commit();
        ShadowLog.clear();
        referrer("utm_source%3Dgoogle%26x");
        // A second referrer is ignored: the first value and its source stay, and only one upload
        // log with the referrer as extra is written.
        referrer("utm_source%3Dother%26x");
        assertEquals("utm_source%3Dgoogle%26x", sp.getString("sp_key_install_referrer", ""));
        assertEquals("google", sp.getString("sp_key_install_utm_source", ""));
        int uploads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistic")) {
            if (item.msg.contains("\"extra\":\"utm_source%3D")) uploads++;
        }
        assertEquals(1, uploads);
    }

    /**
     * Sends the install-referrer broadcast and idles the main looper so the receiver runs before
     * the test reads preferences.
     */
    private void referrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Collects the "adsdk" log messages that start with the adapter's SDK name and " p1 ", drops
     * that prefix (the name plus 4 characters) and joins the rest as "[a, b]". The log is cleared
     * afterwards, so each call sees only the events since the previous one; with no matching line,
     * substring(2) throws.
     */
    private static String events(BaseAdAdapter adapter) {
        shadowOf(getMainLooper()).idle();
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adsdk")) {
            if (item.msg.startsWith(adapter.sdkName() + " p1 ")) events.append(", ").append(item.msg.substring(adapter.sdkName().length() + 4));
        }
        ShadowLog.clear();
        return "[" + events.substring(2) + "]";
    }

    @Test
    public void adaptersLoadThroughTheStandInsAndReportThroughBaseAdAdapter() throws Exception {
        AppLovinBannerAdapter banner = new AppLovinBannerAdapter(activity);
        banner.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(banner));
        // Reads BaseAdAdapter's private adObject field by reflection to get the loaded banner
        // view.
        java.lang.reflect.Field adObject = BaseAdAdapter.class.getDeclaredField("adObject");
        adObject.setAccessible(true);
        View bannerView = (View) adObject.get(banner);
        // The banner is attached to the activity so it can take the click that is expected to show
        // up as a click event.
        activity.addContentView(bannerView, new android.view.ViewGroup.LayoutParams(-1, -2));
        bannerView.performClick();
        banner.dismiss();
        assertEquals("[impression, click, closed]", events(banner));

        AppLovinInterstitialAdapter interstitial = new AppLovinInterstitialAdapter(activity);
        interstitial.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(interstitial));
        interstitial.show();
        // The interstitial dialog only appears after the main looper runs for a short while.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        assertEquals("[impression, click, closed]", events(interstitial));

        AppLovinNativeAdapter nativeAd = new AppLovinNativeAdapter(activity);
        nativeAd.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(nativeAd));
        View card = new View(activity);
        nativeAd.registerView(card);
        card.performClick();
        nativeAd.dismiss();
        assertEquals("[impression, click, closed]", events(nativeAd));

        AdSenseAdapter adSense = new AdSenseAdapter(activity);
        adSense.load("p1");
        assertEquals("[request ADSENSE, loaded]", events(adSense));

        NativeAd wrapper = new NativeAd(activity, "p1");
        // The listener is empty; the test only checks that loading leaves a NativeContentAd as the
        // wrapper's ad object.
        wrapper.setThirdPartySDK(new NativeAdmobAd(activity, wrapper)).setAdListener(new AdListener() {
            public void onError(Ad ad, String msg) { }
            public void onAdLoaded(Ad ad) { }
            public void onAdClicked(Ad ad) { }
            public void onLoggingImpression(Ad ad) { }
        });
        wrapper.loadAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(wrapper.getAdObject() instanceof NativeContentAd);
    }

    @Test
    public void interstitialIdsRotateAndWrap() {
        // Each call returns the next '_'-separated id and wraps from c back to a. The last
        // assertion expects the rotation to start over at "a" after a different id string was used
        // in between.
        assertEquals("a", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("b", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("c", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("a", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("solo", InterstitialIdHelper.nextId("solo"));
        assertEquals("a", InterstitialIdHelper.nextId("a_b_c"));
    }

    @Test
    public void adShowCountsTheSceneAndOpensTheAdUrlWithItsParameters() {
        GaidHolder.gaid = "g1";
        AdStrategyBean<AdStrategyBean.Config> bean = new AdStrategyBean<>();
        bean.config = new AdStrategyBean.Config();
        // With an empty URL and the flag true, the test expects the scene's show count to rise to
        // 1 and an activity to be started on the default promo URL with the p, scene, geo, lan and
        // gaid parameters added.
        AdShowHelper.showAd(activity, "b1", "p1", "", "app_exit_scene_ad", true, "web", bean);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, PrefsUtil.get(activity, "app_exit_scene_ad_show_times", 0));
        assertEquals("https://www.promo-hub.example?&p=YOUR_APP_KEY&scene=9&geo=US&lan=en&gaid=g1",
                shadowOf(app).getNextStartedActivity().getDataString());
        // An empty gaid leaves the gaid parameter out of the URL below.
        GaidHolder.gaid = "";
        // With the flag false and a URL given, the test expects that URL, with the same parameters
        // added, to be loaded into the preloader's WebView.
        AdShowHelper.showAd(activity, "b1", "p1", "https://ad.example/w?", "wifi_scene_ad", false, "web", bean);
        shadowOf(getMainLooper()).idle();
        assertEquals("https://ad.example/w?&p=YOUR_APP_KEY&scene=10&geo=US&lan=en",
                shadowOf(AdWebPreloader.getInstance(activity).getWebView()).getLastLoadedUrl());
    }
}
