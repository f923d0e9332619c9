// Stand-in for the ad SDK's AdValue: what one paid event earned.
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK's AdValue, which reports an amount and currency.
 */
public class AdValue {
}
