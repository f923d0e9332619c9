/*
 * Robolectric tests of MultiCallbackAdapter, which wraps a target and sometimes an integer. Each
 * test builds the adapter around a different target: a file descriptor, dialog, fingerprint
 * dialog, fragment registry, menu controller, mediation listener, profile receiver, engine source,
 * ad session, or none. It then checks the effect through shadows, logs or the target's own fields.
 * JUnit makes a new instance for each test method, so field fixtures such as closed and heard
 * start empty every time.
 */
package app.work

import ads.*
import android.app.*
import android.content.*
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.widget.*
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.profileinstaller.ProfileInstallReceiver
import app.context.ActivityContext
import biometric.FingerprintDialog
import com.example.bitcoin_cloud_mining.MainActivity
import com.google.android.gms.ads.*
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.zzdel
import common.Globals
import crypto.EngineSource
import fragments.*
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.spec.*
import mediation.MediationResponse
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import result.ActivityResultData
import templates.*
import widget.*

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    private val app = RuntimeEnvironment.getApplication()
    // setup runs onCreate, which stores the UiModeManager global that the first and last tests
    // read.
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startSetsUiModeManager() {
        assertSame(activity.getSystemService(UiModeManager::class.java), Globals.uiModeManager)
    }

    @Test
    fun fileChannelReadsRegularFile() {
        // Two known bytes go into a temporary file, and the four-byte buffer leaves spare room, so
        // the read must stop at the end of the file.
        val file = File.createTempFile("channel", null).apply { writeBytes(byteArrayOf(4, 5)) }
        val buffer = ByteBuffer.allocate(4)
        MultiCallbackAdapter(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0).e().use { it.read(buffer) }
        // flip narrows the buffer to the bytes read, which must equal a wrap of exactly the two
        // written.
        assertEquals(ByteBuffer.wrap(byteArrayOf(4, 5)), buffer.flip())
    }

    @Test
    fun fileChannelClosesPipeAndRejectsIt() {
        // Robolectric backs a pipe with a file; Android gives a pipe's stat size as -1.
        val pipe = object : ParcelFileDescriptor(ParcelFileDescriptor.createPipe()[0]) {
            override fun getStatSize() = -1L
        }
        val e = assertThrows(IllegalArgumentException::class.java) { MultiCallbackAdapter(pipe, 0).e() }
        assertEquals("Not a file: $pipe", e.message)
        // The descriptor must already be closed when the exception arrives, so a rejected pipe
        // stays open nowhere.
        assertFalse(pipe.fileDescriptor.valid())
    }

    @Test
    fun dialogObserverThrowsOnlyForShownDialogWithOwnerAndNoView() {
        val owner = object : LifecycleOwner {
            // Any read of lifecycle throws, so the passing cases also show the observer never asks
            // the owner for it.
            override val lifecycle: Lifecycle get() = error("unused")
        }
        val dialog = BaseDialogFragment()
        val observer = MultiCallbackAdapter(dialog, 3)
        // A new dialog fragment shows as a dialog by default and has no view, so a non-null owner
        // makes the observer throw.
        assertThrows(IllegalStateException::class.java) { observer.onChanged(owner) }
        // The same setup with a view does not throw.
        MultiCallbackAdapter(object : BaseDialogFragment() { override fun getView() = View(app) }, 3).onChanged(owner)
        // A null owner is ignored even without a view.
        observer.onChanged(null)
        dialog.showsDialog = false
        // With showsDialog false, the same fragment no longer throws.
        observer.onChanged(owner)
    }

    @Test
    fun helpTextShowsAtOnceAndResetsOnce2000MsAfterLastText() {
        val text = TextView(app)
        val observer = MultiCallbackAdapter(FingerprintDialog(text), 0)
        val looper = shadowOf(Looper.getMainLooper())
        observer.onChanged("first")
        looper.idleFor(Duration.ofMillis(1500))
        observer.onChanged("second")
        assertEquals("second", text.text.toString())
        // At 3499 ms in total, the first text's reset would already have fired at 2000 ms, so the
        // text still reading second shows that reset was cancelled.
        looper.idleFor(Duration.ofMillis(1999))
        assertEquals("second", text.text.toString())
        // This reaches 2000 ms after the second text, and its reset blanks the view.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals("", text.text.toString())
    }

    @Test
    fun activityResultReachesRequestingFragment() {
        val registry = FragmentRegistry()
        var result: List<Any?>? = null
        registry.fragmentStore.active["f1"] = object : Fragment() {
            @Deprecated("platform")
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                result = listOf(requestCode, resultCode, data)
            }
        }
        // The delivered result has no request code, so the 7 must come from this queued entry.
        registry.launchedFragments.add(LaunchedFragmentInfo("f1", 7))
        MultiCallbackAdapter(registry, 0).deliverActivityResult(ActivityResultData(Activity.RESULT_OK, null))
        assertEquals(listOf(7, Activity.RESULT_OK, null), result)
    }

    @Test
    fun activityResultWithoutRequestOrFragmentIsDroppedWithWarning() {
        val registry = FragmentRegistry()
        val adapter = MultiCallbackAdapter(registry, 0)
        adapter.deliverActivityResult(ActivityResultData(0, null))
        registry.launchedFragments.add(LaunchedFragmentInfo("gone", 3))
        // This queued request names a fragment that is not in the store; neither drop throws.
        adapter.deliverActivityResult(ActivityResultData(0, null))
        val warnings = ShadowLog.getLogsForTag("FragmentManager").filter { it.type == Log.WARN }.map { it.msg }
        // The first warning embeds the adapter's toString.
        assertEquals(listOf("No Activities were started for result for $adapter", "Activity result delivered for unknown Fragment gone"), warnings)
    }

    private val closed = mutableListOf<MenuModel>()
    private val callback = object : WidgetCallback {
        override fun onOpenSubMenu(menu: MenuModel) = true

        override fun onCloseMenu(menu: MenuModel, isInForeground: Boolean) {
            closed += menu
        }
    }
    private val root = MenuModel()
    // Nested two levels deep, so rootMenu must walk up two parents to reach root.
    private val sub = SubMenuModel(RoboMenuItem(), SubMenuModel(RoboMenuItem(), root))

    @Test
    fun subMenuOpenGivesCallbackAnswerAndRootGivesFalse() {
        val adapter = MultiCallbackAdapter(ActionMenuController(root, callback), 0)
        // Opening a sub-menu returns the callback's answer. Opening the root gives false, and so
        // does having no callback.
        assertTrue(adapter.onOpenSubMenu(sub))
        assertFalse(adapter.onOpenSubMenu(root))
        assertFalse(MultiCallbackAdapter(ActionMenuController(root, null), 0).onOpenSubMenu(sub))
    }

    @Test
    fun subMenuCloseClosesRootAndCallbackHearsEveryClose() {
        val adapter = MultiCallbackAdapter(ActionMenuController(root, callback), 0)
        val other = MenuModel()
        adapter.onCloseMenu(other, false)
        // Closing a menu that is its own root closes nothing, yet the callback still hears it.
        assertTrue(root.isOpen && other.isOpen)
        adapter.onCloseMenu(sub, true)
        // Closing the sub-menu closes root, found by walking up both parents.
        assertFalse(root.isOpen)
        assertEquals(listOf(other, sub), closed)
    }

    @Test
    fun mediationOutcomesReachListener() {
        val listener = zzdel()
        val response = MediationResponse("{}")
        MultiCallbackAdapter(listener, 0).zzb(response)
        MultiCallbackAdapter(listener, 0).zza(IOException("timeout"))
        // The test expects the success to keep the response object itself and the failure to keep
        // only the exception's message.
        assertEquals(listOf(response, "timeout"), listOf(listener.response, listener.errorMessage))
    }

    @Test
    fun installResultIsLoggedAndBecomesBroadcastResultCode() {
        val failure = IOException("disk")
        var result = -1
        app.registerReceiver(object : ProfileInstallReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Reporting inside onReceive is what lets the code become the broadcast's result
                // code.
                MultiCallbackAdapter(this, 0).reportInstallResult(7, failure)
                result = resultCode
            }
        }, IntentFilter("profile"))
        // An ordered broadcast is needed for a result code to exist; idle then runs the receiver
        // on the main looper.
        app.sendOrderedBroadcast(Intent("profile"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // With a null target the compressed-profile diagnostic is still logged.
        MultiCallbackAdapter(null, 0).logCompressedProfile()
        assertEquals(7, result)
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        // The test pairs code 7 with an error entry RESULT_IO_EXCEPTION carrying the failure,
        // followed by the debug diagnostic.
        assertEquals(listOf(Log.ERROR to "RESULT_IO_EXCEPTION", Log.DEBUG to "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs.map { it.type to it.msg })
        assertSame(failure, logs[0].throwable)
    }

    @Test
    fun securityProviderGivesWorkingCipherFromInstalledProvider() {
        val cipher = MultiCallbackAdapter(EngineSource { a, p -> Cipher.getInstance(a, p) }, 0)
            .getInstance("AES/GCM/NoPadding") as Cipher
        // init succeeds only for a cipher that supports GCM with a 128-bit tag and a 12-byte
        // nonce, so this proves a usable engine.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(16), "AES"), GCMParameterSpec(128, ByteArray(12)))
        assertEquals("Conscrypt", cipher.provider.name)
    }

    @Test
    fun securityProviderFailingEverywhereGivesFirstFailureAsCause() {
        val failure = GeneralSecurityException("none")
        val e = assertThrows(GeneralSecurityException::class.java) {
            MultiCallbackAdapter(EngineSource { _, _ -> throw failure }, 0).getInstance("X")
        }
        assertEquals("No good Provider found.", e.message)
        // The failure comes back wrapped as the cause under a new message, not rethrown.
        assertSame(failure, e.cause)
    }

    private val heard = mutableListOf<Any?>()
    private val info = ResponseInfo()
    private val reporter = object : AdEventReporter {
        override fun reportLoaded(adId: String, responseInfo: ResponseInfo?) {
            heard.addAll(listOf(adId, responseInfo))
        }

        override fun reportPaid(adId: String, value: AdValue, format: Int, fullScreen: Boolean) {
            heard.addAll(listOf(adId, value))
        }
    }

    // Every session uses ad id ad1 and the shared reporter, so heard collects reports from all
    // sessions in a test.
    private fun session(config: TemplateConfig?) = NativeAdSession("ad1", app, ActivityContext(activity), config, reporter)

    @Test
    fun templateAdGetsConfigStylesOverDefaultsAndReports() {
        // Only the call-to-action style is set: red text taken from the drawable's colour, italic,
        // and size 20.
        val style = TextStyle(textColor = ColorDrawable(Color.RED), fontStyle = FontStyle.ITALIC, size = 20f)
        val session = session(TemplateConfig(TemplateType.SMALL, callToActionStyle = style))
        val ad = NativeAd("Headline", null, null, null, info)
        MultiCallbackAdapter(session).onNativeAdLoaded(ad)
        val view = session.templateView!!
        assertSame(ad, view.nativeAd)
        val styles = view.styles.run { listOf(callToActionTypefaceColor, callToActionTextSize, callToActionTextTypeface.style, primaryTextSize) }
        // The overridden fields take the config values, while primaryTextSize stays at the
        // NativeStyle default.
        assertEquals(listOf(Color.RED, 20f, Typeface.ITALIC, NativeStyle().primaryTextSize), styles)
        val value = AdValue()
        // The load must have set a paid listener on the ad; invoking it reports through the
        // session's reporter.
        ad.onPaidEventListener.onPaidEvent(value)
        // The load report comes first with the response info, then the paid report with its value.
        assertEquals(listOf("ad1", info, "ad1", value), heard)
    }

    @Test
    fun plainAdFillsLayoutHidesMissingIconAndCollectedSessionIgnoresAd() {
        val session = session(null)
        val icon = ColorDrawable(Color.BLUE)
        // With no template config the ad fills nativeAdView, the plain layout.
        MultiCallbackAdapter(session).onNativeAdLoaded(NativeAd("Headline", MediaContent(), NativeAd.Image(icon), "Install", info))
        val view = session.nativeAdView!!
        assertEquals("Headline", (view.headlineView as TextView).text.toString())
        assertSame(icon, (view.iconView as ImageView).drawable)
        assertEquals(View.VISIBLE, view.iconView.visibility)
        assertEquals("Install", (view.callToActionView as Button).text.toString())
        // An ad with every part null reuses the session's view and hides the icon; its load is
        // still reported, with null response info.
        MultiCallbackAdapter(session).onNativeAdLoaded(NativeAd(null, null, null, null, null))
        assertEquals(View.GONE, session.nativeAdView!!.iconView.visibility)
        val collected = MultiCallbackAdapter(session)
        (collected._target as WeakReference<*>).clear()
        val ignored = NativeAd("Headline", null, null, null, info)
        collected.onNativeAdLoaded(ignored)
        // A collected session leaves the ad untouched: no paid listener is set and nothing is
        // reported.
        assertNull(ignored.onPaidEventListener)
        assertEquals(listOf("ad1", info, "ad1", null), heard)
    }

    @Test
    fun outputDeviceStatusIsNoOutputDeviceOnTelevisionOnly() {
        val view = View(activity)
        val status = MultiCallbackAdapter(null, 0).collectOutputDeviceStatus(view)
        // A fresh view sits at 0,0 with zero size, and the first four keys match ViewJson.create's
        // order.
        assertEquals("""{"x":0,"y":0,"width":0,"height":0,"noOutputDevice":false}""", status.toString())
        // In television mode, read through the global that onCreate stored, the flag becomes true.
        shadowOf(Globals.uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        assertTrue(MultiCallbackAdapter(null, 0).collectOutputDeviceStatus(view).getBoolean("noOutputDevice"))
    }
}
