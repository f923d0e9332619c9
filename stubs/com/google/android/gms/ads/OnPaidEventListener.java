// Stand-in for the ad SDK's OnPaidEventListener: hears each paid event of an ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
