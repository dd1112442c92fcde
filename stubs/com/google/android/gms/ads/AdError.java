// Stand-in for the Google Mobile Ads error type (the ad SDK is not rebuilt); the placeholder ads never fail.
package com.google.android.gms.ads;

public final class AdError {
}
