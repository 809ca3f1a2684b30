/*
 * Shows one downloadable template, passed in the intent as "magres", with its icon and a blurred
 * copy of it as background, and lets the user download it. Tapping the download button hides it
 * and shows the progress ring fed by MagIconLoader callbacks. On success a finish button appears;
 * on error the download button comes back. The finish button may first show the interstitial
 * loaded in onCreate; returnToResult then hands the template back either as an activity result or
 * by opening ThemeActivity. A Handler and TimerTask pair also drives a simulated progress run that
 * ends by starting a download.
 */
package com.mirino.collagemaker.activity.theme.download;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;

import java.util.Timer;
import java.util.TimerTask;

import org.photoart.lib.filter.util.blur.BlurHelper;
import org.photoart.lib.setting.SettingsHelper;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView magButton;
    private CircleProgressView progressView;
    /**
     * Created in initViews only once the template is known; the download callbacks and
     * returnToResult depend on it.
     */
    private MagIconLoader downloader;

    private MagTemplate magResource;
    private RelativeLayout downloadingLayout;
    private FrameLayout downloadingContainer;
    private ImageView finishButton;
    private BusinessInterstitialView adLoader;
    private TextView nameText;
    private ImageView showImage;
    private ImageView blurBackground;

    private int counter = 0;
    /**
     * Read from the "theme_activity" extra; it decides how returnToResult delivers the template.
     */
    private boolean fromThemeActivity = false;

    /**
     * Set on a successful download and cleared once the ad is shown, so a second tap on finish
     * goes straight to returnToResult.
     */
    private boolean readyToShowAd = false;

    // Counts timer ticks as progress; after 35 ticks stops the timer and starts the real download
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The Handler is built during activity construction on the main thread, so these
            // messages and the view updates they cause run there.
            if (message.what == 1) {
                counter++;
                if (counter < 35) {
                    // Ticks 1 to 34 map to 2% through 68%; the 35th tick cancels the timer and
                    // starts the download instead.
                    progressView.setProgress(counter * 2);
                } else {
                    timer.cancel();
                    downloader.download(DownloadActivity.this, magResource, new MagIconLoader.DownloadCallback() {
                        @Override
                        public void onProgress(int soFar, int total) {
                            // The float cast avoids integer division: soFar 512 of total 2048
                            // gives 25 rather than 0.
                            int progress = (int) (((float) soFar) / total * 100);
                            if (progress == 70) {
                                progressView.setProgress(progress);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            finishButton.setVisibility(View.VISIBLE);
                            finishButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    returnToResult();
                                }
                            });
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(DownloadActivity.this, "download error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            super.handleMessage(message);
        }
    };
    /**
     * The TimerTask runs on the Timer's own background thread, so it only posts what=1 messages
     * and leaves all view work to progressHandler.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            progressHandler.sendMessage(message);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();

        ViewGroup rootView = findViewById(R.id.ly_root);

        initAd();
    }

    private void initViews() {
        magButton = findViewById(R.id.iv_down_mag);
        magButton.setOnClickListener(this);
        progressView = findViewById(R.id.circle_timer);
        progressView.setOnClickListener(this);
        downloadingLayout = findViewById(R.id.rl_down_mag);
        finishButton = findViewById(R.id.iv_down_mag_finish);
        downloadingContainer = findViewById(R.id.fl_downing_mag);
        nameText = findViewById(R.id.tv_mag_name);
        showImage = findViewById(R.id.iv_mag_show);
        blurBackground = findViewById(R.id.img_blur_bg1);

        Intent intent = getIntent();
        magResource = (MagTemplate) intent.getSerializableExtra("magres");
        fromThemeActivity = intent.getBooleanExtra("theme_activity", false);
        // Without a template there is nothing to show or download, so the screen closes; the
        // return skips every view setup that reads magResource.
        if (null == magResource) {
            finish();
            return;
        }
        downloader = new MagIconLoader(this);

        nameText.setText(magResource.getName());

        RequestOptions requestOptions = new RequestOptions();
        Glide.with(this)
                .load(magResource.getIconUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.material_load_default))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        showImage.setImageDrawable(drawable);
                        // The cast requires the loaded drawable to be a BitmapDrawable; BlurHelper
                        // blurs its bitmap with the value 45 for the backdrop.
                        blurBackground.setImageBitmap(BlurHelper.blur(((BitmapDrawable)drawable).getBitmap(), 45,false));
                    }
                });

        boolean unlocked = isFilterUnlocked();
        if(unlocked){
            downloadingContainer.setVisibility(View.VISIBLE);
        }else{
            if (magResource.isLocked()) {
                downloadingContainer.setVisibility(View.VISIBLE);
            } else {
                downloadingContainer.setVisibility(View.VISIBLE);
            }
        }
        View btnBack = findViewById(R.id.top_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((BitmapDrawable) blurBackground.getDrawable() != null) {
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_down_mag:
                // Swapping out the download button before starting keeps it from launching a
                // second download.
                magButton.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);

                downloader.download(this, magResource, new MagIconLoader.DownloadCallback() {
                    @Override
                    public void onProgress(int soFar, int total) {
                        int progress = (int) (((float) soFar) / total * 100);
                        progressView.setProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        readyToShowAd = true;

                        // The finish listener is attached only after success, so leaving through
                        // it is impossible until the download reports success.
                        finishButton.setVisibility(View.VISIBLE);
                        finishButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adLoader != null && readyToShowAd) {
                                    // Here returnToResult runs only from the fallback callback,
                                    // and with no transition animation.
                                    adLoader.show(new BusinessInterstitialView.ShowFallbackListener() {
                                        @Override
                                        public void onFallback() {
                                            returnToResult();
                                            overridePendingTransition(0, 0);
                                        }
                                    });
                                    readyToShowAd = false;
                                } else {
                                    returnToResult();
                                }
                            }
                        });
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(DownloadActivity.this, "download error", Toast.LENGTH_SHORT).show();
                        // Restores the initial state so the user can retry.
                        magButton.setVisibility(View.VISIBLE);
                        downloadingLayout.setVisibility(View.GONE);
                    }
                });
                break;

        }
    }

    private void returnToResult() {
        if (fromThemeActivity) {
            // When launched for a result, the template goes back with RESULT_OK only if the loader
            // reports it downloaded; otherwise the activity finishes with the default canceled
            // result.
            if (downloader.isDownloaded(magResource)) {
                Intent intent = new Intent();
                intent.putExtra("magres", magResource);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            if (downloader.isDownloaded(magResource)) {

                Intent intent = new Intent(DownloadActivity.this, ThemeActivity.class);
                // CLEAR_TOP reuses an existing ThemeActivity in the task and removes the
                // activities above it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("magres", magResource);
                startActivity(intent);
            }
            finish();
        }
    }

    private boolean isFilterUnlocked() {
        // Only the exact stored value "buy_success" counts as unlocked; a missing value reads as
        // locked.
        String unlock = SettingsHelper.get(this, "filter_islock", "filter_inappbilling_lock");
        return (unlock != null && unlock.equals("buy_success"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session tracking needs matching onResume and onPause calls in each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initAd() {
        // Created and loaded at startup so the interstitial can be ready by the time the download
        // finishes.
        adLoader = new BusinessInterstitialView(this)
                .setPlacementId(AdIds.downloadPlacement)
                .setDelay(100L);
        adLoader.loadAd();
    }
}
