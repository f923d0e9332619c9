// Stand-in for the ad SDK's NativeAdView: a FrameLayout that holds the ad's asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only stores the asset views; setNativeAd ignores the ad, which the real view registers for click
 * and impression tracking.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private MediaView mediaView;
    private View iconView;
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public View getIconView() { return iconView; }

    public void setIconView(View view) { iconView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public void setNativeAd(NativeAd ad) { }
}
