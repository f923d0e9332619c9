/*
 * Holds the default look of a native ad template: a white background, a blue call-to-action with
 * bold white text of size 14, and three text lines that go from bold black 16 to gray 12. The
 * tests expect a config to replace single fields and leave the rest at these values. FontStyle
 * maps to the platform's default typeface in each style, and TemplateType ties a template to its
 * layout resource.
 */
package templates

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import app.work.R

class NativeStyle {
    var mainBackgroundColor = ColorDrawable(Color.WHITE)
    var callToActionBackgroundColor = ColorDrawable(Color.BLUE)
    var callToActionTypefaceColor = Color.WHITE
    var callToActionTextTypeface: Typeface = Typeface.DEFAULT_BOLD
    var callToActionTextSize = 14f
    var primaryTextBackgroundColor = ColorDrawable(Color.TRANSPARENT)
    var primaryTextTypefaceColor = Color.BLACK
    var primaryTextTypeface: Typeface = Typeface.DEFAULT_BOLD
    var primaryTextSize = 16f
    var secondaryTextBackgroundColor = ColorDrawable(Color.TRANSPARENT)
    var secondaryTextTypefaceColor = Color.DKGRAY
    var secondaryTextTypeface: Typeface = Typeface.DEFAULT
    var secondaryTextSize = 14f
    var tertiaryTextBackgroundColor = ColorDrawable(Color.TRANSPARENT)
    var tertiaryTextTypefaceColor = Color.GRAY
    var tertiaryTextTypeface: Typeface = Typeface.DEFAULT
    var tertiaryTextSize = 12f
}

enum class FontStyle(private val style: Int) {
    NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD), ITALIC(Typeface.ITALIC);

    /**
     * defaultFromStyle gives a shared default typeface, so ITALIC yields one whose style is
     * Typeface.ITALIC.
     */
    fun typeface(): Typeface = Typeface.defaultFromStyle(style)
}

enum class TemplateType(val layoutResId: Int) {
    SMALL(R.layout.native_template_small)
}
