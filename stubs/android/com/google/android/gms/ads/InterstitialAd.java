// Stand-in for the Google Mobile Ads SDK's interstitial. There is no ad service, so no ad ever
// loads: each load is answered on the main thread with a network error, as the SDK does offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener listener = new AdListener() {};
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the SDK shows a loaded ad full-screen.
     */
    public void show() {
    }
}
