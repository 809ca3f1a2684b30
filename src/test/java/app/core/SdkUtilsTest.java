/*
 * Robolectric tests for core SDK helpers. They check that SettingsReader reads typed values from
 * the "sdk_settings" preferences under "SETTING_" keys, that ThreadUtils runs work on its named
 * pool and posts to the main looper, that an IdleCallback runs its task once, and that
 * JsonPostRequest passes responses to its listener and logs errors with the request state.
 */
package app.core;

import android.app.Application;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void settingOfEachTypeReadsBackFromTheSdkStore() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the reader built next sees every value.
        app.getSharedPreferences("sdk_settings", 0).edit().putBoolean("SETTING_bF", true).putInt("SETTING_bg", 7)
                .putLong("SETTING_bV", 1L << 40).putString("SETTING_cc", "x").commit();
        SettingsReader reader = new SettingsReader((AppLovinSdk) new SdkCore(app));
        assertTrue(reader.isSettingBF());
        // An unset boolean setting reads back as false, and an unset boxed setting as null.
        assertFalse(reader.isSettingBf());
        assertEquals(7, reader.getSettingBg());
        assertNull(reader.getSettingBG());
        assertEquals(1L << 40, reader.getSettingBV());
        assertEquals("x", reader.getSettingCc());
    }

    @Test
    public void threadUtilsRunsOnItsPoolAndPostsToMain() throws Exception {
        final java.util.concurrent.ArrayBlockingQueue<String> worker = new java.util.concurrent.ArrayBlockingQueue<>(1);
        // The first call comes from a plain thread without a Looper.
        new Thread(() -> ThreadUtils.execute(() -> worker.add(Thread.currentThread().getName()))).start();
        // poll returns null after five seconds, so a task that never ran fails here with a
        // NullPointerException.
        assertTrue(worker.poll(5, TimeUnit.SECONDS).startsWith("gamehall_thread_pool-"));

        final AtomicReference<Looper> looper = new AtomicReference<>();
        ThreadUtils.postToMain(() -> looper.set(Looper.myLooper()));
        // The posted runnable only runs once the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), looper.get());
    }

    @Test
    public void idleCallbackRunsItsTaskOnceWhenTheQueueIsIdle() {
        final AtomicInteger runs = new AtomicInteger();
        IdleCallback callback = new IdleCallback();
        callback.task = runs::incrementAndGet;
        // The callback is added to the test thread's queue, which under Robolectric is the main
        // looper's queue idled below.
        Looper.myQueue().addIdleHandler(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Posting and idling again makes the queue go idle a second time; the count staying at 1
        // shows the task did not run again.
        ThreadUtils.postToMain(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    @Test
    public void jsonPostRequestHandsTheResponseToItsListenerAndLogsErrors() throws Exception {
        final AtomicReference<JSONObject> got = new AtomicReference<>();
        JSONObject state = new JSONObject("{\"k\":1}");
        JsonPostRequest request = new JsonPostRequest(got::set, "key", state, "id", null);
        JSONObject response = new JSONObject("{\"ok\":true}");
        request.onResponse(response, 200);
        assertSame(response, got.get());
        // onError hands null to the listener and logs the error code followed by the state JSON
        // under the "ErrorLogger" tag.
        request.onError(-1);
        assertNull(got.get());
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").get(0).msg.contains("-1: {\"k\":1}"));
    }
}
