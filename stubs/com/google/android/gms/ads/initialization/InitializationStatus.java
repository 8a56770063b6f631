// Stand-in for the Google Mobile Ads SDK's InitializationStatus (no ad service exists here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
