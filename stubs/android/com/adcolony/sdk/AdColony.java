/*
 * configure here does nothing and always returns true, unlike AdColony, which sets up its SDK for
 * the given app and zones.
 */
package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdColony ad SDK, which is not served: configure does nothing and serves no ads.
 */
public class AdColony {

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }
}
