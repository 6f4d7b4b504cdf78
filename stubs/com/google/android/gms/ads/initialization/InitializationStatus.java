// Stand-in for the ad service's InitializationStatus.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the real interface, which offers getAdapterStatusMap.
 */
public interface InitializationStatus {
}
