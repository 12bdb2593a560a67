package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.wamslib.interfaces.WAMSNativeListener;

/**
 * Stand-in for the WAMS ad mediation library, which no registry serves. It serves no ads: no
 * interstitial is ever ready or shown, there is no banner and no native ad, and each listener is
 * told so at once, so the screens and adapters take their no-ad paths.
 */
public class WAMS {

    private static WAMS instance;

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    /** Reports that no ad configuration was received. */
    public void init(Activity activity, WAMSActivity listener) {
        listener.onWAMSReady(false);
    }

    public void setShowLog(boolean showLog) {
    }

    /** Shows nothing: the caller goes on as it does when no ad is ready. */
    public boolean showInterstitial(Activity activity, String actionId, WAMSActivity listener) {
        return false;
    }

    public boolean isInterstitialReadyForAction(Activity activity, String actionId) {
        return false;
    }

    public View addBanner(Activity activity, String actionId) {
        return null;
    }

    public NativeAd getNativeAd(Context context, String actionId) {
        return null;
    }

    /** Reports at once that loading is over; getNativeAd then answers null. */
    public void loadNative(WAMSNativeListener listener) {
        listener.onWAMSNativeReady(null);
    }

    public void finish() {
    }
}
