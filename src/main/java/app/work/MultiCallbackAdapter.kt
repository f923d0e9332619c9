/*
 * Gathers many unrelated callbacks in one adapter class, each of which reads `_target` as the type
 * it needs. The constructor used decides what `_target` holds: a list of constraint controllers, a
 * weak reference to an ad session, an application context, or any object paired with a kind. A
 * target must therefore be paired only with the callbacks that expect its type, or the cast throws
 * ClassCastException. Only `onChanged` reads `_kind`. The constraint list is shared with
 * `checkConstraints` and the flow-based collection defined beside this class.
 */
package app.work

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.profileinstaller.ProfileInstallReceiver

import ads.NativeAdSession

import biometric.FingerprintDialog

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.zzdel
import com.google.android.gms.internal.ads.zzgcx

import common.Globals
import common.PaidEventForwarder
import common.WorkSpec

import controllers.ConstraintController
import controllers.NetworkMeteredController
import controllers.NetworkNotRoamingController
import controllers.TrackerConstraintController

import crypto.EnginePolicy
import crypto.EngineSource

import device.DeviceCategories

import enums.EnumSupport

import fragments.BaseDialogFragment
import fragments.FragmentRegistry

import java.io.IOException
import java.io.Serializable
import java.lang.ref.WeakReference
import java.nio.channels.FileChannel
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security

import measurement.OutputDeviceCases
import measurement.ViewJson

import mediation.MediationResponse

import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel

import org.chromium.net.c_2
import org.json.JSONException
import org.json.JSONObject

import profile.ProfileResultCallback

import result.ActivityResultData
import result.ActivityResultHandler

import sdklog.SdkLogger

import templates.NativeStyle

import trackers.Trackers

import widget.ActionMenuController
import widget.WidgetCallback

import worklog.WorkLogger

class MultiCallbackAdapter : zzgcx<Any?>, Observer<Any?>, ActivityResultHandler, NativeAd.OnNativeAdLoadedListener,
    WidgetCallback, c_2, MenuCallback, EnginePolicy, ProfileResultCallback {
    /**
     * Read only by `onChanged`: 3 selects the fragment-view check, and every other value selects
     * the fingerprint help-text path. The constructors set it to 0, 6, 14 or a value given by the
     * caller.
     */
    @JvmField
    val _kind: Int
    /**
     * The object that each callback casts to its own type; it stays fixed after construction.
     */
    @JvmField
    val _target: Any?

    @Throws(IOException::class)
    override fun e(): FileChannel {
        // A statSize of -1 marks a descriptor that is not a regular file. Such a descriptor is
        // closed before the throw, because no stream has taken ownership of it.
        val t = _target as ParcelFileDescriptor
        if (t.statSize != -1L) {
            return ParcelFileDescriptor.AutoCloseInputStream(t).channel
        }
        t.close()
        throw IllegalArgumentException("Not a file: $t")
    }

    override fun onChanged(value: Any?) {
        when (_kind) {
            3 -> {
                val viewLifecycleOwner = value as LifecycleOwner?
                if (viewLifecycleOwner != null) {
                    val fragment = _target as BaseDialogFragment
                    // A shown dialog whose fragment has no view raises the exception; a null
                    // owner is ignored.
                    if (fragment.showsDialog && fragment.view == null) {
                        throw IllegalStateException("Fragment $fragment did not return a View from onCreateView() or this was called before onCreateView().")
                    }
                }
            }

            else -> {
                // A null help text is assigned as it is, which clears the dialog's text.
                val helpText = value as CharSequence?
                val ctx = _target as FingerprintDialog

                val handler = ctx.handler
                val timeoutRunnable = ctx.resetRunnable
                // Removing the pending reset before posting it again means it runs only 2000 ms
                // after the latest help message; each new message restarts the delay.
                handler.removeCallbacks(timeoutRunnable)
                val dialogText = ctx.helpText
                if (dialogText != null) {
                    dialogText.text = helpText
                }
                ctx.handler.postDelayed(timeoutRunnable, 2000L)
            }
        }
    }

    override fun deliverActivityResult(value: Any?) {
        val result = value as ActivityResultData
        val fm = _target as FragmentRegistry
        // pollLast takes the request launched most recently, so results are matched last-in
        // first-out and each request is used once.
        val request = fm.launchedFragments.pollLast()
        request ?: run {
            Log.w(
                "FragmentManager",
                "No Activities were started for result for " + this
            )
            return
        }
        val who = request.who
        // A fragment that is no longer in the store gives null, and the result is dropped with a
        // warning instead of being delivered.
        val f = fm.fragmentStore.findFragmentByWho(who)
        f ?: run {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        f.onActivityResult(request.requestCode, result.resultCode, result.data)
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val controller = _target as ActionMenuController
        // The controller's own root menu is not treated as a sub-menu, so the callback is not told
        // about it.
        if (menu === controller.menu) return false
        // only sub-menus reach this point; the item lookup fails for anything else
        (menu as SubMenuModel).item
        // Returns the callback's answer, or false when no callback is set.
        return controller.callback?.onOpenSubMenu(menu) ?: false
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        // Holding the session weakly means the adapter does not keep it alive; once it has been
        // collected the ad is ignored completely, with no paid-event listener and no loaded
        // report.
        val _session = _target as WeakReference<*>

        if (_session.get() != null) {
            val session = _session.get() as NativeAdSession

            // With a template config, the styles are built from it and a TemplateView is inflated;
            // without one, the fixed broker layout is filled by hand.
            val singleAdTemplate = session.templateConfig
            if (singleAdTemplate != null) {
                // Each of the four text groups copies only its non-null fields, so any field left
                // unset keeps the default from NativeStyle.
                val styles = NativeStyle()
                singleAdTemplate.mainBackgroundColor?.let {
                    styles.mainBackgroundColor = it
                }
                val callToActionColors = singleAdTemplate.callToActionStyle
                if (callToActionColors != null) {
                    val templateColors = callToActionColors
                    templateColors.backgroundColor?.let {
                        styles.callToActionBackgroundColor = it
                    }
                    templateColors.textColor?.let {
                        styles.callToActionTypefaceColor = it.color
                    }
                    templateColors.fontStyle?.let {
                        styles.callToActionTextTypeface = it.typeface()
                    }
                    if (templateColors.fontSize() != null) {
                        styles.callToActionTextSize = templateColors.fontSize()!!
                    }
                }
                val primaryColors = singleAdTemplate.primaryTextStyle
                if (primaryColors != null) {
                    val templateColors = primaryColors
                    templateColors.backgroundColor?.let {
                        styles.primaryTextBackgroundColor = it
                    }
                    templateColors.textColor?.let {
                        styles.primaryTextTypefaceColor = it.color
                    }
                    templateColors.fontStyle?.let {
                        styles.primaryTextTypeface = it.typeface()
                    }
                    if (templateColors.fontSize() != null) {
                        styles.primaryTextSize = templateColors.fontSize()!!
                    }
                }
                val secondaryColors = singleAdTemplate.secondaryTextStyle
                if (secondaryColors != null) {
                    val templateColors = secondaryColors
                    templateColors.backgroundColor?.let {
                        styles.secondaryTextBackgroundColor = it
                    }
                    templateColors.textColor?.let {
                        styles.secondaryTextTypefaceColor = it.color
                    }
                    templateColors.fontStyle?.let {
                        styles.secondaryTextTypeface = it.typeface()
                    }
                    if (templateColors.fontSize() != null) {
                        styles.secondaryTextSize = templateColors.fontSize()!!
                    }
                }
                val tertiaryColors = singleAdTemplate.tertiaryTextStyle
                if (tertiaryColors != null) {
                    val templateColors = tertiaryColors
                    templateColors.backgroundColor?.let {
                        styles.tertiaryTextBackgroundColor = it
                    }
                    templateColors.textColor?.let {
                        styles.tertiaryTextTypefaceColor = it.color
                    }
                    templateColors.fontStyle?.let {
                        styles.tertiaryTextTypeface = it.typeface()
                    }
                    if (templateColors.fontSize() != null) {
                        styles.tertiaryTextSize = templateColors.fontSize()!!
                    }
                }
                // The layout resource comes from the template type, and the view is inflated with
                // no parent. The styles are set before the ad is bound.
                val template: TemplateView =
                    (session.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        singleAdTemplate.templateType.layoutResId, null
                    ) as TemplateView
                template.setStyles(styles)
                session.templateView = template
                template.setNativeAd(ad)
            } else {
                // The fallback layout is inflated from the activity of the ad context.
                val adView = LayoutInflater.from(session.adContext.activity).inflate(R.layout.admob_broker_ad_unit, null) as NativeAdView
                // Any exception while binding is printed and swallowed, and the view is still
                // stored on the session, possibly only partly bound.
                try {
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline))

                    (adView.headlineView as? TextView)?.let {
                        if (ad.headline != null) it.setText(ad.headline)
                    }

                    adView.mediaView = adView.findViewById(R.id.ad_media)
                    ad.mediaContent?.also {
                        adView.mediaView?.setMediaContent(it)
                    }

                    adView.iconView = adView.findViewById(R.id.ad_app_icon)
                    (adView.iconView as? ImageView)?.let { iconView ->
                        ad.icon?.let {
                            iconView.setImageDrawable(it.drawable)
                            iconView.visibility = View.VISIBLE
                        } ?: run {
                            iconView.visibility = View.GONE
                        }
                    }

                    adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                    (adView.callToActionView as? Button)?.let { calAction ->
                        ad.callToAction?.also {
                            calAction.setText(it)
                        }
                    }

                    // The ad is bound only after the headline, media, icon and call-to-action
                    // views are registered on the ad view.
                    adView.setNativeAd(ad)
                } catch (ex: Exception) {
                    println("Error creating native ad: " + ex.message)
                }
                session.nativeAdView = adView
            }

            // Runs on both branches, even when binding failed. The paid-event listener is attached
            // and the load is reported with the ad's response info.
            val reporter = session.eventReporter
            ad.setOnPaidEventListener(
                PaidEventForwarder(
                    reporter,
                    session,
                    19,
                    false
                )
            )
            reporter.reportLoaded(session.adId, ad.getResponseInfo())
        }
    }

    fun collectOutputDeviceStatus(view: View): JSONObject {
        var noOutputDevice = false
        // The JSON starts from a view-size object created with all four values at 0; only the
        // noOutputDevice key is added here.
        val status = ViewJson.create(0, 0, 0, 0)
        val uiModeManager: UiModeManager? = Globals.uiModeManager

        // A missing UiModeManager gives a null mode, which falls to the non-television category 2.
        val mode: Int? = uiModeManager?.getCurrentModeType()
        val deviceCategory = if (mode == Configuration.UI_MODE_TYPE_TELEVISION) {
            DeviceCategories.TELEVISION
        } else {
            2
        }

        // The category's ordinal indexes a case table. Only an entry of 1 sets the flag to true;
        // any other entry leaves it false.
        when (OutputDeviceCases.cases[EnumSupport.ordinal(deviceCategory)]) {
            1 -> noOutputDevice = true
        }
        try {
            status.put("noOutputDevice", noOutputDevice)
        } catch (e: JSONException) {
            SdkLogger.error(
                "Error with setting output device status",
                e
            )
        }
        return status
    }

    override fun zzb(mediationAd: Any?) {
        val provider = _target as zzdel
        // Hands a successful mediation response to the target; a value that is not a
        // MediationResponse fails the cast.
        provider.zza(mediationAd as MediationResponse)
    }

    override fun zza(exception: Throwable) {
        val provider = _target as zzdel
        // Only the exception's message is passed on, which may be null.
        provider.zzb(exception.message)
    }

    override fun onCloseMenu(
        menu: MenuModel,
        isInForeground: Boolean,
    ) {

        // Closing a sub-menu closes the whole root menu, passing false, before the callback hears
        // about the original menu.
        if (menu is SubMenuModel) {
            val rootMenu =
                menu.parentMenu.rootMenu()
            rootMenu.close(false)
        }

        val callbacks =
            (_target as ActionMenuController).callback
        callbacks?.onCloseMenu(
            menu,
            isInForeground
        )
    }

    /**
     * Returns true only when no controller that applies to the work spec reports a constraint for
     * its tracker's current state. For example, if both network trackers fail, the log reads "Work
     * <id> constrained by TrackerConstraintController, TrackerConstraintController" and the method
     * returns false.
     */
    fun checkConstraints(workSpec: WorkSpec): Boolean {
        @Suppress("UNCHECKED_CAST")
        val constraints = _target as List<ConstraintController>

        val failed = constraints
            .filter { it.hasConstraint(workSpec) && it.isConstrained(it.tracker.readSystemState()) }
        if (failed.isNotEmpty()) {
            WorkLogger.get().debug(
                TAG,
                "Work " + workSpec.id + " constrained by " + failed.joinToString(
                    separator = ", ",
                    transform = ClassNameFormatter.instance
                )
            )
        }
        return failed.isEmpty()
    }

    override fun reportInstallResult(code: Int, extras: Serializable?) {
        // Codes 9, 0 and any unknown code map to an empty message.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        when (code) {
            // Codes 6 to 8 are logged as errors with the extras as the cause; all other codes are
            // logged at debug level.
            6,
            7,
            8,
            -> Log.e("ProfileInstaller", message, extras as Throwable?)
            else -> Log.d("ProfileInstaller", message)
        }
        val receiver = _target as ProfileInstallReceiver
        // The receiver's result code is set for every code, whether it is known or not.
        receiver.resultCode = code
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    @Throws(GeneralSecurityException::class)
    override fun getInstance(algorithm: String): Any? {
        // Providers are tried in this order, and any name not installed is skipped.
        val SOURCES: Array<String> = arrayOf(
            "GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"
        )
        val preferredProviders: MutableList<Provider> = ArrayList()
        for (source in SOURCES) {
            val provider: Provider? = Security.getProvider(source)
            if (provider != null) {
                preferredProviders.add(provider)
            }
        }

        // Keeps only the first failure, which becomes the cause of the final exception.
        var result: Exception? = null
        // trying to get smartly via preferred sources
        for (provider in preferredProviders) {
            try {
                val engine = _target as EngineSource
                // Returns on the first provider that succeeds. If none of the named providers is
                // installed, the loop never runs and the exception is thrown with a null cause.
                return engine.getInstance(
                    algorithm,
                    provider
                )
            } catch (exception: Exception) {
                if (result == null) {
                    result = exception
                }
            }
        }

        throw GeneralSecurityException("No good Provider found.", result)
    }

    /**
     * General form: the caller chooses both the target and the kind that `onChanged` will branch
     * on.
     */
    constructor(target: Any?, kind: Int) {
        _kind = kind
        _target = target
    }

    constructor(trackers: Trackers) {
        _kind = 0
        // There are seven controllers, and five of them share the network state tracker. The list
        // order sets the order of names in the constrained log and which unmet state wins when the
        // flows are combined.
        _target = listOf<ConstraintController>(
            TrackerConstraintController(trackers.batteryChargingTracker, 0),
            TrackerConstraintController(trackers.batteryNotLowTracker),
            TrackerConstraintController(trackers.storageNotLowTracker, 4),
            TrackerConstraintController(trackers.networkStateTracker, 2),
            TrackerConstraintController(trackers.networkStateTracker, 3),
            NetworkNotRoamingController(trackers.networkStateTracker),
            NetworkMeteredController(trackers.networkStateTracker)
        )
    }

    constructor(session: NativeAdSession) {
        _kind = 6
        // Wrapped in a WeakReference, as `onNativeAdLoaded` expects.
        _target = WeakReference(session)
    }

    constructor(context: Activity) {
        _kind = 14

        _target = context.getApplicationContext()
    }
}
