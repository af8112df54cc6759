/*
 * Shows a splash screen that loads an interstitial ad, animates a progress bar over a five-second
 * countdown, then opens CreateNightVisionActivity and closes itself. onCreate starts the ad load
 * and the timer. The timer's onFinish moves to the next screen and shows the ad only if it has
 * loaded by then. onDestroy releases both the ad and the timer.
 */
package com.kl.nightvisioncameraphotovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.facebook.ads.InterstitialAd;

public class SplashNightVisionActivity extends Activity {
    private InterstitialAd interstitialAd;
    AnimatedProgressBar mProgressBar;
    CountDownTimer splashtimer;
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Cancelling keeps onFinish from launching the next screen and touching the ad after this
        // activity is gone.
        if (splashtimer != null) {
            splashtimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_nightvision);
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        interstitialAd.loadAd();
try {

    mProgressBar = findViewById(R.id.progress_view);
    mProgressBar.setProgress(20);
    // Five-second countdown that ticks once a second. The remaining whole seconds pick the
    // progress step, so 2500 ms left gives 2 and sets 80. A value with no case leaves the bar
    // where it was.
    splashtimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
            switch ((int) (millisUntilFinished / 1000)) {
                case 1:
                    mProgressBar.setProgress(90);
                    break;
                case 2:
                    mProgressBar.setProgress(80);
                    break;
                case 3:
                    mProgressBar.setProgress(60);
                    break;
                case 4:
                    mProgressBar.setProgress(40);
                    break;
            }

        }

        public void onFinish() {
            mProgressBar.setProgress(100);
            Intent i = new Intent(SplashNightVisionActivity.this, CreateNightVisionActivity.class);
            startActivity(i);
            finish();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }.start();
}catch (Exception e){
    e.printStackTrace();
}

    }
}
