/*
 * Holds what one native ad load needs: the ad id, two contexts, optional template styling and a
 * reporter for load and paid events. TemplateConfig carries a TextStyle override for each text
 * area, and a null field means no override. The session's two view fields start null. The tests
 * expect templateView to be set when a config is given and nativeAdView when it is not.
 */
package ads

import android.content.Context
import android.graphics.drawable.ColorDrawable
import app.context.ActivityContext
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.NativeAdView
import templates.FontStyle
import templates.TemplateType

class NativeAdSession(
    val adId: String,
    val context: Context,
    val adContext: ActivityContext,
    val templateConfig: TemplateConfig?,
    val eventReporter: AdEventReporter,
) {
    var templateView: TemplateView? = null
    var nativeAdView: NativeAdView? = null
}

class TemplateConfig(
    val templateType: TemplateType,
    val mainBackgroundColor: ColorDrawable? = null,
    val callToActionStyle: TextStyle? = null,
    val primaryTextStyle: TextStyle? = null,
    val secondaryTextStyle: TextStyle? = null,
    val tertiaryTextStyle: TextStyle? = null,
)

class TextStyle(
    val backgroundColor: ColorDrawable? = null,
    val textColor: ColorDrawable? = null,
    val fontStyle: FontStyle? = null,
    private val size: Float? = null,
) {
    /**
     * Size stays private and is read only through this method; null means no size override.
     */
    fun fontSize(): Float? = size
}

interface AdEventReporter {
    fun reportLoaded(adId: String, responseInfo: ResponseInfo?)

    fun reportPaid(adId: String, value: AdValue, format: Int, fullScreen: Boolean)
}
