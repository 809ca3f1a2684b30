/*
 * Launch screen that shows a privacy link, starts loading an interstitial and, after five seconds,
 * asks the interstitial to show. HomeActivity is opened from that ad's fallback callback with a
 * from_launchactivity marker, and the splash finishes itself. The handler is kept in a field so
 * onDestroy can drop the delayed task.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;

public class SplashActivity extends AppCompatActivity {

    private BusinessInterstitialView adLoader;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_launch);
        TextView privacyLink = (TextView) findViewById(R.id.hint_privacy_link_id);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors while opening the link, such as no app able to view it, are swallowed, so
                // the tap then has no effect.
                try {
                    Uri uri = Uri.parse("http://203.0.113.10/Policy/Android/App/PrivacyPolicy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                } catch (Throwable t){

                }
            }
        });
        initAds();

        // HomeActivity is started only from the ad's onFallback callback. A splash closed (Back)
        // before the delay drops the task in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // adLoader is set in initAds before this task is posted; when it is null, nothing
                // is started.
                if (adLoader != null) {
                    //检查下插屏
                    adLoader.show(new BusinessInterstitialView.ShowFallbackListener() {
                        @Override
                        public void onFallback() {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("from_launchactivity", "true");
                            startActivity(intent);
                            finish();
                            // Removes the transition, together with FLAG_ACTIVITY_NO_ANIMATION.
                            overridePendingTransition(0,0);
                        }
                    });

                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on this handler, the five-second task
        // included.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initAds(){
        //interstitialAd
        adLoader = new BusinessInterstitialView(this).setPlacementId(AdIds.splashPlacement);
        adLoader.loadAd();

    }

}
