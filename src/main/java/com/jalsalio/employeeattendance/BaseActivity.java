/*
 * Each helper builds a fresh Common on the calling context and reads the ad setting from the
 * session at call time, so a changed setting applies the next time a screen calls in. One ad
 * network is used per call: the Google helpers show nothing unless the setting is "1", and the
 * Facebook banner is added only otherwise.
 */
package com.jalsalio.employeeattendance;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalsalio.employeeattendance.Utils.Common;
import com.jalsalio.employeeattendance.Utils.Constvalue;

/**
 * What every screen shares: the connection check, the screen transitions and the ads. Google's
 * banner and interstitial show when the punch report stored IS_GOOGLEAD "1", else Facebook's banner
 * with the stored Ad_ID.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isOnline() {
        return new Common(this).is_internet_connected();
    }

    public void onClickAnimation() {
        new Common(this).onClickAnimation(this);
    }

    public void onBackClickAnimation() {
        new Common(this).onBackClickAnimation(this);
    }

    public void showBannerAd(AdView adView) {
        if (isGoogleAd()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void showFullScreenAd(Context context) {
        if (isGoogleAd()) {
            // The interstitial is shown the moment it loads, over this activity rather than over
            // the context passed in.
            InterstitialAd.load(context, Constvalue.INTERSTITIAL_ADD_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    interstitialAd.show(BaseActivity.this);
                }
            });
        }
    }

    public void showFbBannerAd(Context context, LinearLayout adContainer) {
        // Cleared first so repeated calls never stack banners, and a Google setting leaves the
        // container empty.
        adContainer.removeAllViews();
        if (!isGoogleAd()) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, new Common(context).getSession(Constvalue.Ad_ID), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.loadAd();
        }
    }

    private boolean isGoogleAd() {
        // Any value other than "1", in any case, selects Facebook.
        return new Common(this).getSession(Constvalue.IS_GOOGLEAD).equalsIgnoreCase("1");
    }
}
