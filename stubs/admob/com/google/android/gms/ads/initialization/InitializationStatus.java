/*
 * Stand-in for AdMob's initialisation status (an ad service, not served here).
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty here, unlike AdMob's status, which reports each adapter's state.
 */
public interface InitializationStatus {
}
