// Stand-in for the ad SDK's ResponseInfo: what the server answered for a load.
package com.google.android.gms.ads;

/**
 * Empty here; the SDK's ResponseInfo reports response and adapter details.
 */
public class ResponseInfo {
}
