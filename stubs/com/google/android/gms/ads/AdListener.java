/*
 * Stand-in for Google Mobile Ads' AdListener (the ads service is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
