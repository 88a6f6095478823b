/*
 * Stand-in for Google Mobile Ads' AdListener: the callback that the stand-in AdView calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
