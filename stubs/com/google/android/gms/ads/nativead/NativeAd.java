// Stand-in for the ad SDK's NativeAd: a plain ad whose assets are given when it is made.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Holds whatever assets its constructor is given and returns them unchanged, unlike the real
 * NativeAd, which is abstract and is filled in by the SDK when an ad loads.
 */
public class NativeAd {
    private final String headline;
    private final MediaContent mediaContent;
    private final Image icon;
    private final String callToAction;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(String headline, MediaContent mediaContent, Image icon, String callToAction,
                    ResponseInfo responseInfo) {
        this.headline = headline;
        this.mediaContent = mediaContent;
        this.icon = icon;
        this.callToAction = callToAction;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() { return headline; }

    public MediaContent getMediaContent() { return mediaContent; }

    public Image getIcon() { return icon; }

    public String getCallToAction() { return callToAction; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) { this.drawable = drawable; }

        public Drawable getDrawable() { return drawable; }
    }
}
