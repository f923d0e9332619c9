// Stand-in for the native templates' TemplateView (not served): keeps the styles and ad it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import templates.NativeStyle;

public class TemplateView extends FrameLayout {
    private NativeStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) { super(context, attrs); }

    public NativeStyle getStyles() { return styles; }

    /**
     * Only stores styles and ad; the real view renders both.
     */
    public void setStyles(NativeStyle styles) { this.styles = styles; }

    public NativeAd getNativeAd() { return nativeAd; }

    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
