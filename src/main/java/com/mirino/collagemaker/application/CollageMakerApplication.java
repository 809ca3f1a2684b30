/*
 * Sets process-wide state when the app starts: memory-size flags and the static application
 * context for every process. In the main process only, it also loads fonts for the text views,
 * starts the GPU image native library, registers data-source observers and sets up the ad SDKs.
 * Other code reads the context through getAppContext and the flags through the public static
 * fields. Secondary processes of the same app get the context and memory flags but skip the
 * heavier setup.
 */
package com.mirino.collagemaker.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.internal.util.AdInternalSettings;
import com.le.fly.ads.AdConfig;
import com.le.fly.ads.AdManager;
import com.le.fly.app.lifecycle.LifecycleRegistry;
import com.mirino.collagemaker.hometask.banner.BannerDataSource;
import com.mirino.collagemaker.hometask.hot.HotDataSource;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.photoart.instatextview.resource.font.FontLibrary;
import org.photoart.instatextview.textview.BMInstaTextView3;

public class CollageMakerApplication extends MultiDexApplication {


    /**
     * Exactly one memory flag ends up true, from the memory class in megabytes: 32 or less is low,
     * 33 to 63 medium, 64 or more high; a value of 48 sets only mediumMemory.
     */
    public static boolean lowMemory = false;
    public static  boolean highMemory = false;
    public static boolean mediumMemory = false;
    int memoryClass;

    /**
     * testMode picks the ad configuration below and also feeds AdManager.setEnabled and the
     * Facebook ads test mode.
     */
    public static boolean testMode = false;
    public static boolean featureEnabled = false;

    static Context appContext;
    static List<Typeface> fontList;

    @Override
    public void onCreate() {
        super.onCreate();

        com.mirino.collagemaker.AppInitializer.init(this);

        // This must run before isMainProcess, which passes appContext to getProcessName.
        CollageMakerApplication.appContext = getApplicationContext();
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = manager.getMemoryClass();
        lowMemory = manager.getMemoryClass() <= 32;
        if (manager.getMemoryClass() > 32 && manager.getMemoryClass() < 64) {
            mediumMemory = true;
        }
        highMemory = !(manager.getMemoryClass() < 64);

        if (isMainProcess()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            com.melralin.libcmadvertisement.config.RemoteConfigHelper.initDefaults();
            // Only typefaces that load are kept, so positions in fontList can differ from
            // FontLibrary indices when a font fails.
            fontList = new LinkedList<>();

            FontLibrary lib = new FontLibrary(getApplicationContext());
            int count = lib.getCount();
            for (int i = 0; i < count; i++) {
                Typeface tf = lib.getFontRes(i).getTypeface(this);
                if (tf != null)
                    fontList.add(tf);
            }

            BMInstaTextView3.setTfList(fontList);
            GPUImageNativeLibrary.initGpuNativeLibrary(appContext);

            // The banner and hot data sources each observe all three libraries, so a change in any
            // library reaches both.
            com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary.getInstance().addObserver(com.mirino.collagemaker.hometask.banner.BannerDataSource.Holder.getInstance());
            com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary.getInstance().addObserver(com.mirino.collagemaker.hometask.hot.HotDataSource.Holder.getInstance());

            StickerLibrary.getInstance().addObserver(BannerDataSource.Holder.getInstance());
            StickerLibrary.getInstance().addObserver(HotDataSource.Holder.getInstance());

            EffectLibrary.getInstance().addObserver(BannerDataSource.Holder.getInstance());
            EffectLibrary.getInstance().addObserver(HotDataSource.Holder.getInstance());

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            // The two configurations differ only in the extra ad style set in test mode.
            if (testMode) {
                AdManager.init(this,
                        "YOUR_DEV_KEY",
                        new AdConfig.AdConfigBuilder()
                                .withAppKey("YOUR_APP_KEY")
                                .withPlacement("YOUR_PLACEMENT_ID")
                                .withChannel("YOUR_CHANNEL_ID")
                                .withAdStyle(999)
                                .build());
            } else {
                AdManager.init(this,
                        "YOUR_DEV_KEY",
                        new AdConfig.AdConfigBuilder()
                                .withAppKey("YOUR_APP_KEY")
                                .withPlacement("YOUR_PLACEMENT_ID")
                                .withChannel("YOUR_CHANNEL_ID")
                                .build());
            }
            AdManager.setEnabled(testMode);
            AdInternalSettings.setTestMode(testMode);

            // Registered here and unregistered in onTerminate.
            LifecycleRegistry.getInstance().register(this);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LifecycleRegistry.getInstance().unregister(this);
    }



    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Returns false only when the process name is found and differs, ignoring case, from the fixed
     * package name; an empty name or any exception keeps it true, so the setup runs.
     */
    public static boolean isMainProcess() {

        boolean result = true;

        try {
            int pid = android.os.Process.myPid();

            String currentProcessName = getProcessName(appContext, pid);
            if (!TextUtils.isEmpty(currentProcessName)) {
                if (!"photo.photogrid.photocollage.collagemakerplus".equalsIgnoreCase(currentProcessName)) {
                    result = false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        // Scans the running processes for the pid; returns an empty string when none matches.
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return "";
    }
}
