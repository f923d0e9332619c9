// Stand-in for the ad SDK's MediaContent: the media of an ad.
package com.google.android.gms.ads;

/**
 * A class with no members here; the SDK's MediaContent is an interface.
 */
public class MediaContent {
}
