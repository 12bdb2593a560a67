package com.wamslib;

import android.app.Activity;

/**
 * Stand-in for the WAMS ad library's base activity: the ad callbacks that the screens override,
 * doing nothing by default.
 */
public class WAMSActivity extends Activity {

    public void onWAMSReady(boolean responseReceived) {
    }

    public void onWAMSBannerReady(String actionID) {
    }

    public void onWAMSNativeReady(String actionID) {
    }

    public void onInterstitialClose(String actionId) {
    }
}
