package com.wamslib.interfaces;

/**
 * Stand-in for the WAMS ad library's native ad listener: told when a native ad load is over.
 */
public interface WAMSNativeListener {

    void onWAMSNativeReady(String actionID);
}
