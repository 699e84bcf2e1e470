/*
 * Collects app-wide helpers of several kinds in one singleton object. Compose functions build the
 * settings UI: SettingsScreen resolves its view model and a dark-theme flag, then animates seven
 * colors through animateColor over one boolean transition. It also tints the system bars, while
 * rows such as SettingsMenuRow and UserInfoRow draw through ActionButton; AccountHeader,
 * PremiumSection and SettingsDialog follow the same pattern of groups, dirty bits and a scope
 * lambda. A JSON group converts between JSONObject/JSONArray, JsonReader/JsonWriter streams and
 * Bundle, with readJsonObject/readJsonArray and writeJsonObject/writeJsonArray calling each other
 * for nested values. Descriptor helpers compute JVM erasures, compare types and look up builtin
 * overrides, also through mutually recursive pairs; the rest are stand-alone checks, XML
 * pull-parser tests, log-tag building and Opus header helpers, and the only shared mutable state
 * is the lazily cached checkIcon.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import android.view.Window
import androidx.activity.ComponentActivity
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.ui.sub.PremiumViewModel
import com.tordevio.almetra.ui.viewmodel.SettingViewModel
import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import app.core.*

object AppUtils {

    // Cached "Filled.Check" vector icon, built lazily by getCheckIcon().
    @JvmField
    var checkIcon: re3? = null

    @JvmField
    var webLauncher: jm4? = null

    @JvmField
    var workerThread: Thread? = null

    // Value types that can be stored as-is in a saved-state Bundle.
    @JvmField
    val SAVEABLE_CLASSES: Array<Class<*>> = arrayOf(
        Serializable::class.java,
        Parcelable::class.java,
        String::class.java,
        SparseArray::class.java,
        Binder::class.java,
        Size::class.java,
        SizeF::class.java
    )

    @JvmField
    val sharedHandler: ud7 = ud7()

    @JvmField
    val sharedListener: xd7 = xd7()

    @JvmField
    val sharedCallback: x6b = x6b(26)

    @JvmField
    val sharedAction: ana = ana(23)

    // Casts each element of list to Bundle and passes it to creator.d, collecting the ja0 results
    // in an array that starts with four slots. The count and the array then go to kf3.C. An
    // element that is not a Bundle throws ClassCastException; an empty list gives a count of 0
    // with the untouched four-slot array.
    @JvmStatic
    fun createMappedList(creator: ia0, list: ArrayList<*>): nh6 {
        // lm3.z receives the fixed starting capacity 4 together with its label before the array of
        // that size is created.
        lm3.z(4, "initialCapacity")
        var elements: Array<Any?> = arrayOfNulls<Any>(4)
        var index = 0
        var size = 0
        while (index < list.size) {
            val bundle = list[index] as Bundle
            val item: ja0 = creator.d(bundle)
            val newSize = size + 1
            // The array is copied only when the next slot would fall outside it: appends 1 to 4
            // never copy, and the fifth finds 4 < 5 and copies into the length so.i picks from the
            // old length and the needed one.
            if (elements.size < newSize) {
                elements = Arrays.copyOf(elements, so.i(elements.size, newSize))
            }
            elements[size] = item
            index++
            size = newSize
        }
        // Only the first size slots are filled and the rest stay null, so kf3.C gets the count
        // alongside the array instead of relying on the array's length.
        return kf3.C(size, elements)
    }

    // Animates a color between the values colorForState gives for the transition's two boolean
    // states. Each state is mapped to w28.b when true and w28.a when false before colorForState is
    // invoked, and the long in a_3 of the returned ms0 is used. ry8.M receives the initial color,
    // the target color, the spec built from transition.c(), a remembered qa8 converter and the
    // label "updateColor".
    @JvmStatic
    fun animateColor(transition: j88, colorForState: Function1<Any?, Any?>, composer: mx0): d88 {
        val composerImpl: ey0 = composer as ey0
        composerImpl.c0(1350337709)
        val spec: ow0 = ow0.v
        composerImpl.c0(-1939694975)
        // The current state is read only to pick the color whose ms0.f result keys the converter;
        // the animated values come from the separate reads of transition.b() and transition.d()
        // below.
        val currentState = transition.d() as Boolean
        composerImpl.c0(-640327789)
        val currentColor: Long = (colorForState.invoke(if (currentState) w28.b else w28.a) as ms0).a_3
        composerImpl.u(false)
        val colorSpace: at0 = ms0.f(currentColor)
        composerImpl.c0(1157296644)
        val spaceChanged: Boolean = composerImpl.f(colorSpace)
        var remembered: Any? = composerImpl.F()
        // A new converter comes from vr8.d0 only when composerImpl.f(colorSpace) returns true or
        // the slot still holds ui6.i; otherwise the remembered qa8 is reused, so colors that share
        // the same ms0.f result share one converter.
        if (spaceChanged || remembered === ui6.i) {
            remembered = vr8.d0.invoke(colorSpace) as qa8
            composerImpl.n0(remembered)
        }
        composerImpl.u(false)
        val converter: qa8 = remembered as qa8
        composerImpl.c0(-142660079)
        // Initial values come from transition.b() and target values from transition.d(); when both
        // states are equal, the initial and target colors passed to ry8.M are the same long.
        val initialState = transition.b() as Boolean
        composerImpl.c0(-640327789)
        val initialColor: Long = (colorForState.invoke(if (initialState) w28.b else w28.a) as ms0).a_3
        composerImpl.u(false)
        val initialValue = ms0(initialColor)
        val targetState = transition.d() as Boolean
        composerImpl.c0(-640327789)
        val targetColor: Long = (colorForState.invoke(if (targetState) w28.b else w28.a) as ms0).a_3
        composerImpl.u(false)
        val animated: d88 = ry8.M(
            transition,
            initialValue,
            ms0(targetColor),
            spec.invoke(transition.c(), composerImpl, 0) as nh2,
            converter,
            "updateColor",
            composerImpl
        )
        eb1.v(composerImpl, false, false, false)
        return animated
    }

    // Renders the settings screen. Bit 1 of defaults replaces the modifier with b15.c, and bit 4
    // fetches a SettingViewModel from the current ViewModelStoreOwner instead of using model. The
    // dark flag comes from the model's theme value, and every color below is animated over one
    // transition on that flag, so a theme change moves all of them together. The content goes to
    // qv6.a with the animated background as container color.
    @JvmStatic
    fun SettingsScreen(
        modifier: e15?,
        accountManager: AccountManager,
        model: SettingViewModel?,
        onClickMenu: Function1<*, *>,
        onClickPremium: Function0<*>,
        onClickManage: Function0<*>,
        onBackClick: Function0<*>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(824217822)
        val resolvedModifier: e15? = if ((defaults and 1) != 0) b15.c else modifier
        val dirty: Int
        val resolvedModel: SettingViewModel?
        if ((defaults and 4) != 0) {
            composerImpl.c0(-550968255)
            val owner: tp8? = bg4.a(composerImpl)
            if (owner == null) {
                throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            }
            val factory: v53 = lo4.G(owner, composerImpl)
            composerImpl.c0(564614654)
            val viewModel: kp8 = d22.f0(SettingViewModel::class.java, owner, factory, composerImpl)
            composerImpl.u(false)
            composerImpl.u(false)
            resolvedModel = viewModel as SettingViewModel
            // When the model is fetched here, bits 0x380 are cleared from the flags later handed
            // to v47 and qv6.a; otherwise changed is passed on as given.
            dirty = changed and 0x380.inv()
        } else {
            resolvedModel = model
            dirty = changed
        }
        val context: Context = composerImpl.l(mf.b) as Context
        val string: String = context.resources.getString(R.string.settings)
        val insets: si3 = androidx.compose.foundation.layout.a.e(androidx.compose.foundation.layout.a.k(composerImpl), composerImpl)
        // resolvedModel!! throws NullPointerException when model is null and defaults bit 4 is
        // clear; fd1.S reads field b with x4.a_3.b() as its initial value and flag 8.
        val themeMode: xl7 = fd1.S(resolvedModel!!.b, x4.a_3.b(), composerImpl, 8)
        val integer: Int? = (themeMode.value as Number).toInt()
        composerImpl.c0(1157296644)
        val themeChanged: Boolean = composerImpl.f(integer)
        var remembered: Any? = composerImpl.F()
        val empty: sh4 = ui6.i
        // The dark flag is recomputed only when composerImpl.f(integer) returns true or the slot
        // holds ui6.i, so the configuration read below is not repeated on every composition with
        // the same theme value.
        if (themeChanged || remembered === empty) {
            val intValue: Int = (themeMode.value as Number).toInt()
            val darkTheme: Boolean
            // Theme value -1 follows the system, 2 forces dark, and any other value such as 0 or 1
            // gives light.
            if (intValue == -1) {
                // Follow the system night mode.
                val appContext: Context = fe7.G()
                var nightMode: Int
                try {
                    // uiMode masked with 0x30 is the night-mode field of the platform
                    // Configuration, and 32 (0x20) means night mode is on. A failure while reading
                    // it is printed and treated as 0, which gives light.
                    nightMode = appContext.resources.configuration.uiMode and 0x30
                } catch (e: Exception) {
                    e.printStackTrace()
                    nightMode = 0
                }
                darkTheme = nightMode == 32
            } else {
                darkTheme = intValue == 2
            }
            remembered = darkTheme
            composerImpl.n0(remembered)
        }
        composerImpl.u(false)
        val isDark: Boolean = remembered as Boolean
        val userInfo: o55 = fd1.U(accountManager.i, composerImpl)
        // ry8.x0 builds the transition on isDark with the label "colorTransition"; all seven
        // animateColor calls below take this same object.
        val transition: j88 = ry8.x0(isDark, "colorTransition", composerImpl, 48)
        // dzb.y runs with lo4.i0 of the model and an f57 built on it only on compositions where
        // the initial and target states agree, not while the two differ.
        if ((transition.b() as Boolean) == (transition.d() as Boolean)) {
            dzb.y(lo4.i0(resolvedModel), null, 0, f57(resolvedModel, null), 3)
        }
        composerImpl.c0(511388516)
        // The back action is keyed on both the transition and onBackClick, so a new gq2 is built
        // if either changes. The same Function0 becomes the back action inside ts1 and, wrapped by
        // h20 and remembered on it, the handler passed to lm3.f.
        val backChanged: Boolean = composerImpl.f(transition) or composerImpl.f(onBackClick)
        var backAction: Any? = composerImpl.F()
        if (backChanged || backAction === empty) {
            backAction = gq2(28, transition, onBackClick)
            composerImpl.n0(backAction)
        }
        composerImpl.u(false)
        val function: Function0<*> = backAction as Function0<*>
        composerImpl.c0(1157296644)
        val functionChanged: Boolean = composerImpl.f(function)
        var backHandler: Any? = composerImpl.F()
        if (functionChanged || backHandler === empty) {
            backHandler = h20(function, 14)
            composerImpl.n0(backHandler)
        }
        composerImpl.u(false)
        lm3.f(false, backHandler as Function0<*>, composerImpl, 0, 1)
        // Each call maps the two states to a color through a different selector; the seven d88
        // results feed the ts1 and v47 lambdas, and backgroundColor also tints the system bars
        // below.
        val titleColor: d88 = animateColor(transition, a85.p0, composerImpl)
        val backgroundColor: d88 = animateColor(transition, a85.m0, composerImpl)
        val cardColor: d88 = animateColor(transition, w47.e, composerImpl)
        val textColor: d88 = animateColor(transition, a85.l0, composerImpl)
        val secondaryTextColor: d88 = animateColor(transition, a85.o0, composerImpl)
        val dividerColor: d88 = animateColor(transition, w47.i, composerImpl)
        val iconColor: d88 = animateColor(transition, a85.n0, composerImpl)
        val systemUi: rh = zv7.a(composerImpl)
        composerImpl.a0(-835116631, isDark)
        val barColor: Long = (backgroundColor.value as ms0).a_3
        // lightBars is the inverse of isDark and goes to both u76 calls and to the controller when
        // it exists; status and navigation bars both take the current animated background value.
        val lightBars: Boolean = !isDark
        u76.A(systemUi, barColor, lightBars)
        u76.z(systemUi, (backgroundColor.value as ms0).a_3, lightBars)
        val controller: pw8? = systemUi.c
        if (controller != null) {
            controller.d(lightBars)
        }
        // setNavigationBarContrastEnforced exists only from API 29, so older devices skip it;
        // turning enforcement off keeps the system from adding its own contrast scrim behind the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 29) {
            val window: Window? = systemUi.b
            if (window != null) {
                window.setNavigationBarContrastEnforced(false)
            }
        }
        composerImpl.u(false)
        val containerColor: Long = (backgroundColor.value as ms0).a_3
        // The flag argument keeps only the modifier's changed bits (dirty and 0xe) and adds the
        // fixed bits 0x30000030. ts1 and v47 capture the d88 objects themselves, not their current
        // values.
        qv6.a(
            resolvedModifier,
            sz2.v(composerImpl, 2011358362, ts1(insets, function, string, titleColor, 1)),
            null,
            null,
            null,
            0,
            containerColor,
            0L,
            null,
            sz2.v(
                composerImpl,
                -1327740113,
                v47(
                    resolvedModel,
                    accountManager,
                    resolvedModifier,
                    onClickPremium,
                    onClickManage,
                    dirty,
                    onClickMenu,
                    textColor,
                    titleColor,
                    cardColor,
                    secondaryTextColor,
                    iconColor,
                    userInfo,
                    context,
                    dividerColor
                )
            ),
            composerImpl,
            (dirty and 0xe) or 0x30000030,
            444
        )
        // bn receives the resolved modifier and model rather than the parameters as passed,
        // together with the raw changed and defaults.
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = bn(resolvedModifier, accountManager, resolvedModel, onClickMenu, onClickPremium, onClickManage, onBackClick, changed, defaults)
        }
    }

    // Shows the account area. With no subscription value it offers three bi4 actions with codes 0,
    // 1 and 2, labeled by pw0.a, pw0.b and pw0.c. With a value it shows a text built by a34.x from
    // userId, "--" and avatar, followed by one bi4 action with code 3.
    @JvmStatic
    fun AccountHeader(modifier: e15?, accountManager: AccountManager, composer: mx0, changed: Int, defaults: Int) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(-1543614484)
        val resolvedModifier: e15? = if ((defaults and 1) != 0) b15.c else modifier
        // The local from mf.b is cast to ComponentActivity, so a host that supplies a different
        // Context there throws ClassCastException.
        val activity: ComponentActivity = composerImpl.l(mf.b) as ComponentActivity
        val subsInfo: xl7 = fd1.U(accountManager.e, composerImpl)
        composerImpl.c0(-483455358)
        val measurePolicy: up4 = nt0.a(mq.c, jx4.j0, composerImpl)
        composerImpl.c0(-1323940314)
        val layoutHash: Int = tz2.W(composerImpl)
        val localMap: qs5 = composerImpl.o()
        val nodeFactory: ne8 = ix0.b
        val content: dw0 = androidx.compose.ui.layout.a.o(resolvedModifier)
        // This always comes to 6: the shifted bits land in 0xE000 and 0x1c00 masks them out, so
        // (layoutFlags shr 3) and 0x70 passed to content.invoke is 0 for every changed value.
        val layoutFlags: Int = (((((changed and 0xe) shl 3) and 0x70) shl 9) and 0x1c00) or 6
        // Composition continues only when composerImpl.a is an up; otherwise tz2.q0() runs and a
        // NullPointerException is thrown.
        if (composerImpl.a !is up) {
            tz2.q0()
            throw NullPointerException()
        }
        composerImpl.f0()
        // When composerImpl.M is true the node is created with ix0.b; otherwise p0() runs instead.
        if (composerImpl.M) {
            composerImpl.n(nodeFactory)
        } else {
            composerImpl.p0()
        }
        sz2.Z(composerImpl, measurePolicy, ix0.f)
        sz2.Z(composerImpl, localMap, ix0.e)
        val setHash: ql8 = ix0.i
        // The layout hash is written through eb1.t only when composerImpl.M is true or the stored
        // value differs from tz2.W's result, not on every composition.
        if (composerImpl.M || composerImpl.F() != layoutHash) {
            eb1.t(layoutHash, composerImpl, layoutHash, setHash)
        }
        content.invoke(dn3.A(composerImpl, "composer", composerImpl), composerImpl, (layoutFlags shr 3) and 0x70)
        composerImpl.c0(2058660585)
        if ((subsInfo.value as ServerSubsInfo?) == null) {
            composerImpl.c0(156008737)
            androidx.compose.material3.d.a(bi4(accountManager, activity, 0), null, false, null, null, null, null,
                null, null, pw0.a, composerImpl, 805306368, 510)
            androidx.compose.material3.d.a(bi4(accountManager, activity, 1), null, false, null, null, null, null,
                null, null, pw0.b, composerImpl, 805306368, 510)
            androidx.compose.material3.d.a(bi4(accountManager, activity, 2), null, false, null, null, null, null,
                null, null, pw0.c, composerImpl, 805306368, 510)
            composerImpl.u(false)
        } else {
            composerImpl.c0(156009284)
            val value: ServerSubsInfo? = subsInfo.value as ServerSubsInfo?
            val userId = value!!.userId
            val value1: ServerSubsInfo? = subsInfo.value as ServerSubsInfo?
            u18.b(a34.x(userId, "--", value1!!.avatar), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composerImpl, 0, 0, 131070)
            androidx.compose.material3.d.a(bi4(accountManager, activity, 3), null, false, null, null, null, null,
                null, null, pw0.d, composerImpl, 805306368, 510)
            composerImpl.u(false)
        }
        composerImpl.u(false)
        composerImpl.u(true)
        composerImpl.u(false)
        composerImpl.u(false)
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = t74(resolvedModifier, accountManager, changed, defaults, 8)
        }
    }

    // Draws the premium card once the model's state is known. Each parameter from the model on
    // takes a three-bit slot in dirty: a defaults bit forces the slot's upper pattern, for
    // containerColor 0x180. Otherwise, when changed leaves the slot empty, composerImpl.e or
    // composerImpl.h picks the higher or lower code, for containerColor 256 or 128. The card comes
    // from androidx.compose.material3.d.b with a q47 body capturing both callbacks, the colors,
    // dirty and the state.
    @JvmStatic
    fun PremiumSection(
        modifier: e15?,
        model: PremiumViewModel?,
        containerColor: Long,
        textColor: Long,
        secondaryTextColor: Long,
        accentColor: Long,
        accentTextColor: Long,
        onClickPremium: Function0<*>,
        onClickManage: Function0<*>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(548992070)
        val modelDefault = defaults and 2
        // Defaults bit 2 sets the model slot to 0x10, the value the skip check below expects for
        // that slot.
        var dirty: Int = if (modelDefault != 0) changed or 0x10 else changed
        if ((defaults and 4) != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composerImpl.e(containerColor)) 256 else 128)
        }
        if ((defaults and 8) != 0) {
            dirty = dirty or 0xc00
        } else if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composerImpl.e(textColor)) 2048 else 1024)
        }
        if ((defaults and 0x10) != 0) {
            dirty = dirty or 0x6000
        } else if ((0xe000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.e(secondaryTextColor)) 16384 else 8192)
        }
        if ((defaults and 0x20) != 0) {
            dirty = dirty or 0x30000
        } else if ((0x70000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.e(accentColor)) 131072 else 65536)
        }
        if ((defaults and 0x40) != 0) {
            dirty = dirty or 0x180000
        } else if ((0x380000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.e(accentTextColor)) 1048576 else 524288)
        }
        if ((defaults and 0x80) != 0) {
            dirty = dirty or 12582912
        } else if ((0x1c00000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.h(onClickPremium)) 8388608 else 4194304)
        }
        if ((defaults and 0x100) != 0) {
            dirty = dirty or 100663296
        } else if ((0xe000000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.h(onClickManage)) 67108864 else 33554432)
        }
        val resolvedModifier: e15?
        val resolvedModel: PremiumViewModel?
        if (modelDefault == 2 && (0xb6db6d1 and dirty) == 38347920 && composerImpl.C()) {
            composerImpl.W()
            resolvedModifier = modifier
            resolvedModel = model
        } else {
            composerImpl.Y()
            val defaultModifier: b15 = b15.c
            // When changed bit 1 is set and composerImpl.B() is false, the defaults are not
            // resolved again: the parameters are used as given, and bits 0x70 are still cleared
            // when the model slot was defaulted.
            if ((changed and 1) != 0 && !composerImpl.B()) {
                composerImpl.W()
                if (modelDefault != 0) {
                    resolvedModifier = modifier
                    resolvedModel = model
                    dirty = dirty and 0x70.inv()
                } else {
                    resolvedModifier = modifier
                    resolvedModel = model
                }
            } else {
                resolvedModifier = if ((defaults and 1) != 0) defaultModifier else modifier
                if (modelDefault != 0) {
                    composerImpl.c0(1729797275)
                    val owner: tp8? = bg4.a(composerImpl)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    // Owners that are u43 supply their own defaultViewModelCreationExtras; every
                    // other owner uses p91.b.
                    val extras: r91 = if (owner is u43) owner.defaultViewModelCreationExtras else p91.b
                    val viewModel: kp8 = d22.e0(PremiumViewModel::class.java, owner, null, null, extras, composerImpl)
                    composerImpl.u(false)
                    resolvedModel = viewModel as PremiumViewModel
                    dirty = dirty and 0x70.inv()
                } else {
                    resolvedModel = model
                }
            }
            composerImpl.v()
            // resolvedModel!! throws NullPointerException when model is null and defaults bit 2 is
            // clear.
            val state: o55 = fd1.U(resolvedModel!!.d, composerImpl)
            // Nothing is drawn while the state's a equals fr7.UnKnown. d22.r receives
            // containerColor with (dirty shr 6) and 0xe, which moves its slot to the lowest
            // position: 0x100 becomes 4.
            if ((state.value as dr7).a != fr7.UnKnown) {
                androidx.compose.material3.d.b(
                    defaultModifier,
                    iq6.c(12),
                    d22.r(containerColor, composerImpl, 0 or ((dirty shr 6) and 0xe), 14),
                    null,
                    null,
                    sz2.v(
                        composerImpl,
                        -92167981,
                        q47(onClickManage, onClickPremium, accentColor, textColor, dirty, secondaryTextColor, state, accentTextColor)
                    ),
                    composerImpl,
                    196614,
                    24
                )
            }
        }
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            // r47 gets the resolved modifier and model together with the raw changed and defaults.
            scope.d = r47(resolvedModifier, resolvedModel, containerColor, textColor, secondaryTextColor, accentColor,
                accentTextColor, onClickPremium, onClickManage, changed, defaults)
        }
    }

    // Shows the settings content with a state from androidx.compose.material3.d.j, a remembered
    // coroutine scope and the theme value from viewModel.c. y47 receives the theme, the model, the
    // scope, the sheet state and onDismissRequest to build the content. The container color is
    // x4.a(composerImpl).c() and the drag handle is vw0.a.
    @JvmStatic
    fun SettingsDialog(
        modifier: e15?,
        viewModel: SettingViewModel,
        onDismissRequest: Function0<*>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(101971118)
        val resolvedModifier: e15? = if ((defaults and 1) != 0) b15.c else modifier
        val sheetState: r77 = androidx.compose.material3.d.j(false, composerImpl, 3)
        composerImpl.c0(773894976)
        composerImpl.c0(-492369756)
        val remembered: Any? = composerImpl.F()
        // The scope holder is built from lh5.y(v32.d) only when the slot holds ui6.i; later
        // compositions read back the same holder, so y47 keeps getting the same coroutine scope.
        val scopeHolder: Any? = if (remembered === ui6.i) eb1.r(lh5.y(v32.d, composerImpl), composerImpl) else remembered
        composerImpl.u(false)
        val coroutineScope: f71 = (scopeHolder as dz0).d
        composerImpl.u(false)
        // fd1.S reads viewModel.c with SettingViewModel.d as its initial value, passing flag 72.
        val theme: o55 = fd1.S(viewModel.c, SettingViewModel.d, composerImpl, 72)
        val containerColor: Long = x4.a(composerImpl).c()
        val dragHandle: dw0 = vw0.a
        val content: dw0 = sz2.v(composerImpl, 559039731, y47(theme, viewModel, coroutineScope, sheetState, onDismissRequest, 0))
        // ((changed shr 6) and 0xe) moves onDismissRequest's changed bits from slot 0x380 into the
        // first slot, so 0x100 becomes 4; onDismissRequest is also captured inside y47.
        androidx.compose.material3.d.d(
            onDismissRequest,
            null,
            null,
            null,
            containerColor,
            0L,
            0.0f,
            0L,
            dragHandle,
            null,
            content,
            composerImpl,
            ((changed shr 6) and 0xe) or 0x6000000,
            6,
            750
        )
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = unnamed.b(resolvedModifier, viewModel, onDismissRequest, changed, defaults, 10)
        }
    }

    // Returns the class erasure for a classifier. An fw3 is its own erasure, an az3 is erased
    // through its upper bounds, and anything else throws vhb. getJvmErasureOfType resolves the
    // chosen bound's classifier and calls back here, so a bound whose classifier is itself an az3
    // is followed again until an fw3 is reached.
    @JvmStatic
    fun getJvmErasure(sw: sw3): fw3 {
        if (sw is fw3) {
            return sw
        }
        if (sw !is az3) {
            throw vhb("Cannot calculate JVM erasure for type: $sw")
        }
        // sw is tested as az3 but cast to bz3, so an az3 that is not also a bz3 throws
        // ClassCastException.
        val parameter = sw as bz3
        val upperBounds = parameter.e.invoke() as List<*>
        // Prefer the first upper bound that is a class, not an interface or annotation.
        var found: Any? = null
        for (candidate in upperBounds) {
            val type = candidate as vy3
            // A bound is skipped when its descriptor's a() is not a ClassDescriptor, or when it is
            // one whose kind is INTERFACE or ANNOTATION_CLASS.
            val descriptor: fp0? = (type as zy3).d.A0().a()
            val classDescriptor: ClassDescriptor? = descriptor as? ClassDescriptor
            if (classDescriptor != null && classDescriptor.d() != ClassKind.INTERFACE && classDescriptor.d() != ClassKind.ANNOTATION_CLASS) {
                found = candidate
                break
            }
        }
        // With no class bound, bound falls back to CollectionsKt.J of the list. A null result gives the
        // erasure built from Any::class.java.
        var bound: vy3? = found as vy3?
        if (bound == null) {
            bound = CollectionsKt.J(upperBounds) as vy3?
        }
        return if (bound != null) getJvmErasureOfType(bound) else ug6.a(Any::class.java)
    }

    // Resolves the classifier through type.i and erases it with getJvmErasure; a type with no
    // classifier throws vhb with the type in the message.
    @JvmStatic
    fun getJvmErasureOfType(vy: vy3): fw3 {
        val type: zy3 = vy as zy3
        val classifier: sw3? = type.i.invoke() as sw3?
        if (classifier != null) {
            return getJvmErasure(classifier)
        }
        throw vhb("Cannot calculate JVM erasure for type: $type")
    }

    // Maps reflection modifiers to an xs8: public to rs8.c, private to os8.c, protected to aq3.c
    // when also static and to zp3.c otherwise, and no access keyword to yp3.c. Public is tested
    // first, so it wins if a flag set names more than one access keyword.
    @JvmStatic
    fun getVisibilityAccess(member: gg6): xs8 {
        val modifiers: Int = member.c()
        val visibility: xs8 = if (Modifier.isPublic(modifiers)) rs8.c
        else if (Modifier.isPrivate(modifiers)) os8.c
        else if (Modifier.isProtected(modifiers)) (if (Modifier.isStatic(modifiers)) aq3.c else zp3.c)
        else yp3.c
        return visibility
    }

    // Fills the console address literal with projectId and with packageName after "android:".
    // Neither argument is encoded, so slashes or spaces in them end up in the path as-is.
    @JvmStatic
    fun buildFirebasePerfUrl(projectId: String, packageName: String): String {
        val format: String = String.format(
            "%s/project/%s/performance/app/android:%s",
            "https://console.firebase.google.com",
            projectId,
            packageName
        )
        return format
    }

    // Prefixes tag with "TRuntime.". Below API 26 the platform rejects log tags longer than 23
    // characters, so the result is cut there: a 20-character tag gives 29 characters and the last
    // 6 are dropped. From API 26 on the full string is returned.
    @JvmStatic
    fun buildLogTag(tag: String): String {
        if (Build.VERSION.SDK_INT < 26) {
            val s1: String = "TRuntime.".plus(tag)
            return if (s1.length > 23) s1.substring(0, 23) else s1
        }
        return "TRuntime.".plus(tag)
    }

    // Passes showDialog, two resource strings and fi6.e0 to ry8.c. When changed leaves bits 0xe
    // empty, showDialog's slot gets 4 or 2 from composerImpl.f. (dirty and 0xb) == 2 means the
    // slot holds the lower code with bits 0 and 3 clear, and together with composerImpl.C() that
    // makes W() replace the body.
    @JvmStatic
    fun showAppStoreTipDialog(showDialog: o55, composer: mx0, changed: Int) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(1967267169)
        val dirty: Int = if ((changed and 0xe) == 0) {
            (if (composerImpl.f(showDialog)) 4 else 2) or changed
        } else {
            changed
        }
        if ((dirty and 0xb) == 2 && composerImpl.C()) {
            composerImpl.W()
        } else {
            ry8.c(
                showDialog,
                ef1.n0(R.string.appstore_manager_tip, composerImpl),
                ef1.n0(R.string.got_it, composerImpl),
                fi6.e0,
                composerImpl,
                (dirty and 0xe) or 0xc00
            )
        }
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = ih3(showDialog, changed, 7)
        }
    }

    // Returns second when first is empty, first when only second is empty, and otherwise a km over
    // both, first then second. Two empty inputs return second, so no km is built for them.
    @JvmStatic
    fun mergeFilters(first: jm, second: jm): jm {
        val from: jm = if (first.isEmpty()) second
        else (if (second.isEmpty()) first
        else km(arrayOf(first, second)))
        return from
    }

    // Builds the tag twice, once for the check and once for the call. Level 3 is Log.DEBUG, and
    // String.format runs only after the check passes, so a disabled tag costs no formatting. The
    // format receives exactly one argument, so a second specifier in it throws
    // MissingFormatArgumentException.
    @JvmStatic
    fun logDebugFormatted(tag: String, arg: Any?, format: String) {
        if (Log.isLoggable(buildLogTag(tag), 3)) Log.d(buildLogTag(tag), String.format(format, arg))
    }

    @JvmStatic
    @Throws(XmlPullParserException::class)
    fun isStartTag(parser: XmlPullParser): Boolean {
        // Event type 2 is XmlPullParser.START_TAG; the parser is only inspected, never advanced.
        return parser.eventType == 2
    }

    @JvmStatic
    @Throws(XmlPullParserException::class)
    fun isEndTagNamed(parser: XmlPullParser, name: String): Boolean {
        // Event type 3 is XmlPullParser.END_TAG; the type is tested first, so the name is compared
        // only on an end tag.
        return parser.eventType == 3 && parser.name.equals(name)
    }

    @JvmStatic
    @Throws(XmlPullParserException::class)
    fun isStartTagNamed(parser: XmlPullParser, name: String): Boolean {
        // The name is compared only after isStartTag confirms a start tag.
        return isStartTag(parser) && parser.name.equals(name)
    }

    // True only when KotlinDescriptorUtils.l accepts the class and the g() of its kq1.f class id
    // is in ju0.b. A null class id passes null to CollectionsKt.B.
    @JvmStatic
    fun isBuiltinCollectionClass(classDescriptor: ClassDescriptor): Boolean {
        if (KotlinDescriptorUtils.l(classDescriptor)) {
            val classId: po0? = kq1.f(classDescriptor)
            if (CollectionsKt.B(ju0.b, classId?.g())) {
                return true
            }
        }
        return false
    }

    // Compares two t14 values. The same reference is equal at once; if context.t0 gives a z97 for
    // both, they go to areTypesEqual; if context.A0 gives an ok2 for both, the P results and the C
    // results must each be equal. When one side converts and the other does not, the result is
    // false. areTypesEqual calls back here for each argument, so nested arguments are walked depth
    // first.
    @JvmStatic
    fun areArgumentsEqual(context: id8, first: t14?, second: t14?): Boolean {
        if (first === second) return true
        val firstSimple: z97? = context.t0(first)
        val secondSimple: z97? = context.t0(second)
        if (firstSimple != null && secondSimple != null) {
            return areTypesEqual(context, firstSimple, secondSimple)
        }
        val firstFlexible: ok2? = context.A0(first)
        val secondFlexible: ok2? = context.A0(second)
        if (firstFlexible != null && secondFlexible != null) {
            return areTypesEqual(context, context.P(firstFlexible), context.P(secondFlexible)) &&
                areTypesEqual(context, context.C(firstFlexible), context.C(secondFlexible))
        }
        return false
    }

    // Reads a boolean at a key path: every key but the last selects a nested object through
    // optNestedObject, and the last one is read with optBoolean defaulting to false. For path
    // ("a", "b") and {"a": {"b": true}} the result is true. A null obj, a missing key or a
    // non-object along the way gives false. At least one key is expected, since path[path.size -
    // 1] is read.
    @JvmStatic
    fun optBooleanPath(obj: JSONObject?, vararg path: String): Boolean {
        val nestedObject: JSONObject = optNestedObject(obj, path) ?: return false
        return nestedObject.optBoolean(path[path.size - 1], false)
    }

    // Returns the object under key, or stores a new empty one there and returns it. getJSONObject
    // throws both when the key is missing and when its value is not an object, so an existing
    // string or number under key is replaced. The returned object is the stored one, so later
    // changes to it show in obj.
    @JvmStatic
    @Throws(JSONException::class)
    fun getOrCreateJsonObject(key: String, obj: JSONObject): JSONObject {
        var jSONObject: JSONObject
        try {
            jSONObject = obj.getJSONObject(key)
        } catch (e: JSONException) {
            jSONObject = JSONObject()
            obj.put(key, jSONObject)
        }
        return jSONObject
    }

    // Parses the query of url into a map; URL throws MalformedURLException for an unparseable
    // address, and a URL without a query, or with an empty one, returns an empty map.
    @JvmStatic
    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    fun parseUrlParams(url: String): LinkedHashMap<String, String> {
        val linkedHashMap: LinkedHashMap<String, String> = LinkedHashMap()
        val query: String? = URL(url).query
        if (query.isNullOrEmpty()) {
            return linkedHashMap
        }
        // A '&' piece adds an entry only when cp7.N on '=' returns exactly two parts, so a bare
        // flag with no '=' or a value holding a second '=' is dropped. Keys and values are
        // URL-decoded as UTF-8. A repeated key keeps its first position in the LinkedHashMap but
        // takes the later value.
        for (str in cp7.N(query, arrayOf("&"), 0, 6) as List<String>) {
            val list = cp7.N(str, arrayOf("="), 0, 6) as List<*>
            if (list.size == 2) {
                val decode: String = URLDecoder.decode(list[0] as String, "UTF-8")
                val decode2: String = URLDecoder.decode(list[1] as String, "UTF-8")
                linkedHashMap.put(decode, decode2)
            }
        }
        return linkedHashMap
    }

    @JvmStatic
    fun requireEmptyList(list: List<*>) {
        val iterator = list.iterator()
        if (iterator.hasNext()) {
            a34.I(iterator.next())
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun requireNotNullOrEmpty(arg: String?, name: String) {
        // Both null and the empty string fail; a string of spaces passes, because only the length
        // is checked.
        if (!(arg != null && arg.length > 0)) {
            val message = dn3.r("Argument '", name, "' cannot be null or empty")
            throw IllegalArgumentException(message.toString())
        }
    }

    @JvmStatic
    fun requireSdkInitialized() {
        if (ed2.i()) return
        throw fd2("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.")
    }

    // Menu row drawn through ActionButton. Modifier, settingsMenu, the two colors and onClick take
    // five three-bit slots; 9362 under mask 0xb6db means each holds its lower code (2, 16, 128,
    // 1024, 8192), and with composerImpl.C() true the body is skipped. The click becomes gq2(26,
    // onClick, settingsMenu), remembered and keyed on both, so ActionButton keeps getting the same
    // Function0 until one of them changes.
    @JvmStatic
    fun SettingsMenuRow(
        modifier: e15?,
        settingsMenu: SettingsItem,
        primaryColor: Long,
        secondaryColor: Long,
        onClick: Function1<*, *>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(148398759)
        val modifierDefault = defaults and 1
        var dirty: Int
        var resolvedModifier: e15? = modifier
        if (modifierDefault != 0) {
            dirty = changed or 6
        } else if ((changed and 0xe) == 0) {
            dirty = (if (composerImpl.f(modifier)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composerImpl.f(settingsMenu)) 32 else 16)
        }
        if ((defaults and 4) != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composerImpl.e(primaryColor)) 256 else 128)
        }
        if ((defaults and 8) != 0) {
            dirty = dirty or 0xc00
        } else if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composerImpl.e(secondaryColor)) 2048 else 1024)
        }
        if ((defaults and 0x10) != 0) {
            dirty = dirty or 0x6000
        } else if ((0xe000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.h(onClick)) 16384 else 8192)
        }
        if ((dirty and 0xb6db) == 9362 && composerImpl.C()) {
            composerImpl.W()
        } else {
            // b15.c replaces the modifier only in this branch, so the yi4 lambda gets b15.c or the
            // caller's modifier depending on which branch ran.
            if (modifierDefault != 0) {
                resolvedModifier = b15.c
            }
            composerImpl.c0(511388516)
            val clickChanged: Boolean = composerImpl.f(onClick) or composerImpl.f(settingsMenu)
            var clickAction: Any? = composerImpl.F()
            if (clickChanged || clickAction === ui6.i) {
                clickAction = gq2(26, onClick, settingsMenu)
                composerImpl.n0(clickAction)
            }
            composerImpl.u(false)
            // The fixed 0x180 fills ActionButton's content slot, so ActionButton never calls
            // composerImpl.h(content) for this row.
            ActionButton(
                resolvedModifier,
                clickAction as Function0<*>,
                sz2.v(composerImpl, 709311571, xi4(dirty, 1, primaryColor, secondaryColor, settingsMenu)),
                composerImpl,
                (dirty and 0xe) or 0x180,
                0
            )
        }
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = yi4(resolvedModifier, settingsMenu, primaryColor, secondaryColor, onClick, changed, defaults, 1)
        }
    }

    @JvmStatic
    fun toJsonString(source: j5b?): String? {
        if (source == null) return null
        val jsonWriter: StringWriter = StringWriter()
        // Any IOException, including unwritable j5b fields, yields null after logging through
        // LibraryLog.f.
        try {
            val writer: JsonWriter = JsonWriter(jsonWriter)
            writeJsonValue(writer, source)
            writer.close()
        } catch (e: IOException) {
            LibraryLog.f("Error when writing JSON.", e)
            return null
        }
        return jsonWriter.toString()
    }

    // Rejects the cheap mismatches first: x0 (also the argument count), y0, whether j is null, and
    // e0 over the m0 results. If context.Z reports the two equal, the argument loop is skipped.
    // Otherwise the arguments at each index must agree on H and, when H is false, also on k0 and,
    // through areArgumentsEqual, on h0. Two types with x0 = 2 whose second arguments differ in k0
    // return false at index 1.
    @JvmStatic
    fun areTypesEqual(context: id8, first: ba7, second: ba7): Boolean {
        if (context.x0(first) != context.x0(second)) return false
        if (context.y0(first) != context.y0(second)) return false
        if ((context.j(first) == null) != (context.j(second) == null)) return false
        if (!context.e0(context.m0(first), context.m0(second))) return false
        if (context.Z(first, second)) return true
        val argumentCount: Int = context.x0(first)
        var index = 0
        while (index < argumentCount) {
            val firstArgument: ad8 = context.r(first, index)
            val secondArgument: ad8 = context.r(second, index)
            // Arguments for which H is true on both sides are not compared any further.
            if (context.H(firstArgument) != context.H(secondArgument)) return false
            if (!context.H(firstArgument)) {
                if (context.k0(firstArgument) != context.k0(secondArgument)) return false
                if (!areArgumentsEqual(context, context.h0(firstArgument), context.h0(secondArgument))) return false
            }
            index++
        }
        return true
    }

    // Copies a JSONObject into a Bundle, key by key and by the value's runtime type: Boolean,
    // Double, Int, Long and String go in directly, and nested objects recurse. Arrays turn into
    // typed arrays chosen by their first non-null element. A null obj returns null, and any value
    // of another type is logged through LibraryLog.h and left out.
    @JvmStatic
    fun jsonToBundle(obj: JSONObject?): Bundle? {
        if (obj == null) {
            return null
        }
        val keys: Iterator<String> = obj.keys()
        val bundle2: Bundle = Bundle()
        while (keys.hasNext()) {
            val key: String = keys.next()
            // opt returns JSONObject.NULL, not null, for an explicit JSON null, so such a key
            // falls through to the unsupported-type log and is left out of the bundle.
            val opt: Any? = obj.opt(key)
            if (opt != null) {
                if (opt is Boolean) {
                    bundle2.putBoolean(key, opt)
                } else if (opt is Double) {
                    bundle2.putDouble(key, opt)
                } else if (opt is Int) {
                    bundle2.putInt(key, opt)
                } else if (opt is Long) {
                    bundle2.putLong(key, opt)
                } else if (opt is String) {
                    bundle2.putString(key, opt)
                } else if (opt is JSONArray) {
                    val jSONArray: JSONArray = opt
                    // An empty array adds nothing for its key, and neither does one holding only
                    // nulls, which is logged below.
                    if (jSONArray.length() != 0) {
                        val length: Int = jSONArray.length()
                        // The first non-null element decides the array type.
                        var first: Any? = null
                        var i = 0
                        while (first == null && i < length) {
                            first = if (!jSONArray.isNull(i)) jSONArray.opt(i) else null
                            i++
                        }
                        if (first == null) {
                            LibraryLog.h("Expected JSONArray with at least 1 non-null element for key:$key")
                        } else if (first is JSONObject) {
                            val bundleArray: Array<Bundle?> = arrayOfNulls<Bundle>(length)
                            var i3 = 0
                            while (i3 < length) {
                                bundleArray[i3] = if (!jSONArray.isNull(i3)) jsonToBundle(jSONArray.optJSONObject(i3)) else null
                                i3++
                            }
                            bundle2.putParcelableArray(key, bundleArray)
                        } else if (first is Number) {
                            val dArray: DoubleArray = DoubleArray(jSONArray.length())
                            var i5 = 0
                            while (i5 < length) {
                                dArray[i5] = jSONArray.optDouble(i5)
                                i5++
                            }
                            bundle2.putDoubleArray(key, dArray)
                        } else if (first is CharSequence) {
                            val strArr: Array<String?> = arrayOfNulls<String>(length)
                            var i6 = 0
                            while (i6 < length) {
                                strArr[i6] = if (!jSONArray.isNull(i6)) jSONArray.optString(i6) else null
                                i6++
                            }
                            bundle2.putStringArray(key, strArr)
                        } else if (first is Boolean) {
                            val zArr: BooleanArray = BooleanArray(length)
                            var i7 = 0
                            while (i7 < length) {
                                zArr[i7] = jSONArray.optBoolean(i7)
                                i7++
                            }
                            bundle2.putBooleanArray(key, zArr)
                        } else {
                            LibraryLog.h(
                                String.format(
                                    "JSONArray with unsupported type %s for key:%s",
                                    first.javaClass.canonicalName,
                                    key
                                )
                            )
                        }
                    }
                } else if (opt is JSONObject) {
                    bundle2.putBundle(key, jsonToBundle(opt))
                } else {
                    LibraryLog.h("Unsupported type for key:$key")
                }
            }
        }
        return bundle2
    }

    // Returns null at once unless fe's own name is in pi7.k or the name of kq1.k(fe) is in z90.d.
    // o46 and l46 are searched with kq1.b and fi7.d, q97 with gi7.d; any other kind passes the
    // name test but still returns null.
    @JvmStatic
    fun getBuiltinOverride(fe: fe0): fe0? {
        val contains: Boolean = pi7.k.contains(fe.name)
        var overridden: fe0? = null
        if (!contains && !z90.d.contains(kq1.k(fe).name)) {
            return null
        }
        if (fe is o46 || fe is l46) {
            overridden = kq1.b(fe, fi7.d)
        } else if (fe is q97) {
            overridden = kq1.b(fe, gi7.d)
        }
        return overridden
    }

    // Scans the current tag's attributes in order and returns the value of the first one whose
    // name matches exactly. Namespaces are not compared, and a missing attribute gives null.
    @JvmStatic
    fun getAttributeValue(parser: XmlPullParser, name: String): String? {
        val attributeCount: Int = parser.attributeCount
        var index = 0
        while (index < attributeCount) {
            if (parser.getAttributeName(index).equals(name)) return parser.getAttributeValue(index)
            index++
        }
        return null
    }

    @JvmStatic
    fun requireNonEmpty(arg: String, name: String) {
        // A null arg is stopped by the non-null parameter type before this body runs; a blank
        // string such as "   " passes, since only the length is checked.
        if (arg.length <= 0) {
            val message = dn3.r("Argument '", name, "' cannot be empty")
            throw IllegalArgumentException(message.toString())
        }
    }

    // Writes obj as a JSON object in the order of its key iterator. Strings, numbers and booleans
    // are written directly, and nested JSONObject and JSONArray values recurse through
    // writer.name(key). Any other value, JSONObject.NULL included, raises a JSONException that the
    // catch rethrows as IOException.
    @JvmStatic
    @Throws(IOException::class)
    fun writeJsonObject(writer: JsonWriter, obj: JSONObject) {
        try {
            writer.beginObject()
            val keys: Iterator<String> = obj.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val value: Any? = obj.get(key)
                if (value is String) {
                    writer.name(key).value(value)
                } else if (value is Number) {
                    writer.name(key).value(value)
                } else if (value is Boolean) {
                    writer.name(key).value(value)
                } else if (value is JSONObject) {
                    writeJsonObject(writer.name(key), value)
                } else if (value is JSONArray) {
                    writeJsonArray(writer.name(key), value)
                } else {
                    throw JSONException("unable to write field: $value")
                }
            }
            writer.endObject()
        } catch (e: JSONException) {
            throw IOException(e)
        }
    }

    // The null scan runs first, so a collection with a null element gets NullPointerException;
    // IllegalArgumentException is reached only for an empty collection.
    @JvmStatic
    fun requireNonEmptyRequests(container: Collection<*>) {
        for (item in container) {
            if (item == null) {
                throw NullPointerException("Container 'requests' cannot contain null values")
            }
        }
        if (container.isEmpty()) {
            throw IllegalArgumentException("Container 'requests' cannot be empty")
        }
    }

    @JvmStatic
    fun rethrowIfFailed(result: Any?) {
        // Throws the d field of a kn6 and returns for any other value, null and Unit included;
        // createFailure builds the kn6 values that reach it.
        if (result is kn6) {
            throw result.d
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readStringList(reader: JsonReader): ArrayList<String> {
        // Consumes one whole JSON array through nextString: the reader must sit at the array's
        // start, and on return it sits just after the closing bracket.
        val arrayList: ArrayList<String> = ArrayList()
        reader.beginArray()
        while (reader.hasNext()) {
            arrayList.add(reader.nextString())
        }
        reader.endArray()
        return arrayList
    }

    @JvmStatic
    @Throws(IOException::class, JSONException::class)
    fun readJsonArray(reader: JsonReader): JSONArray {
        // Reads one JSON array into a JSONArray, calling readJsonObject and itself for nested
        // values. Numbers are read with nextDouble, so 1 is stored as 1.0 and integers above 2^53
        // lose precision. A JSON null, or any token other than array, object, boolean, number and
        // string, throws IllegalStateException.
        val jSONArray: JSONArray = JSONArray()
        reader.beginArray()
        while (reader.hasNext()) {
            val token: JsonToken = reader.peek()
            if (JsonToken.BEGIN_ARRAY == token) {
                jSONArray.put(readJsonArray(reader))
                continue
            }
            if (JsonToken.BEGIN_OBJECT == token) {
                jSONArray.put(readJsonObject(reader))
                continue
            }
            if (JsonToken.BOOLEAN == token) {
                jSONArray.put(reader.nextBoolean())
                continue
            }
            if (JsonToken.NUMBER == token) {
                jSONArray.put(reader.nextDouble())
                continue
            }
            if (JsonToken.STRING != token) {
                throw IllegalStateException("unexpected json token: $token")
            }
            jSONArray.put(reader.nextString())
        }
        reader.endArray()
        return jSONArray
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeJsonArray(writer: JsonWriter, array: JSONArray) {
        // Array counterpart of writeJsonObject: a JSONException from array.get(i) or from an
        // element of unsupported type, including JSONObject.NULL, reaches the caller as
        // IOException.
        try {
            writer.beginArray()
            for (i in 0 until array.length()) {
                val value: Any? = array.get(i)
                if (value is String) {
                    writer.value(value)
                } else if (value is Number) {
                    writer.value(value)
                } else if (value is Boolean) {
                    writer.value(value)
                } else if (value is JSONObject) {
                    writeJsonObject(writer, value)
                } else if (value is JSONArray) {
                    writeJsonArray(writer, value)
                } else {
                    throw JSONException("unable to write field: $value")
                }
            }
            writer.endArray()
        } catch (e: JSONException) {
            throw IOException(e)
        }
    }

    // Row for the signed-in user, drawn through ActionButton. Modifier, info, settingsMenu, the
    // two colors and onClick take six three-bit slots; 74898 under mask 0x5b6db means every slot
    // holds its lower code (2, 16, 128, 1024, 8192, 65536), and with composerImpl.C() true the
    // body is skipped. The click wrapper h20(onClick, 15) is keyed on onClick alone, while z47
    // captures info, settingsMenu, the colors and dirty.
    @JvmStatic
    fun UserInfoRow(
        modifier: e15?,
        info: ServerUserInfo?,
        settingsMenu: SettingsItem,
        primaryColor: Long,
        secondaryColor: Long,
        onClick: Function0<*>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(-115175779)
        val modifierDefault = defaults and 1
        var dirty: Int
        var resolvedModifier: e15? = modifier
        if (modifierDefault != 0) {
            dirty = changed or 6
        } else if ((changed and 0xe) == 0) {
            dirty = (if (composerImpl.f(modifier)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composerImpl.f(info)) 32 else 16)
        }
        if ((defaults and 4) != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composerImpl.f(settingsMenu)) 256 else 128)
        }
        if ((defaults and 8) != 0) {
            dirty = dirty or 0xc00
        } else if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composerImpl.e(primaryColor)) 2048 else 1024)
        }
        if ((defaults and 0x10) != 0) {
            dirty = dirty or 0x6000
        } else if ((0xe000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.e(secondaryColor)) 16384 else 8192)
        }
        if ((defaults and 0x20) != 0) {
            dirty = dirty or 196608
        } else if ((0x70000 and changed) == 0) {
            dirty = dirty or (if (composerImpl.h(onClick)) 131072 else 65536)
        }
        if ((0x5b6db and dirty) == 74898 && composerImpl.C()) {
            composerImpl.W()
        } else {
            if (modifierDefault != 0) {
                resolvedModifier = b15.c
            }
            Objects.toString(info)
            composerImpl.c0(1157296644)
            val clickChanged: Boolean = composerImpl.f(onClick)
            var clickAction: Any? = composerImpl.F()
            if (clickChanged || clickAction === ui6.i) {
                clickAction = h20(onClick, 15)
                composerImpl.n0(clickAction)
            }
            composerImpl.u(false)
            ActionButton(
                resolvedModifier,
                clickAction as Function0<*>,
                sz2.v(composerImpl, 610737521, z47(info, settingsMenu, primaryColor, dirty, secondaryColor)),
                composerImpl,
                (dirty and 0xe) or 0x180,
                0
            )
        }
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = a57(resolvedModifier, info, settingsMenu, primaryColor, secondaryColor, onClick, changed, defaults)
        }
    }

    // Resolves a VIEW intent with the DEFAULT and BROWSABLE categories on redirectURI, using flag
    // 64 (PackageManager.GET_RESOLVED_FILTER). A missing package manager or a null list gives
    // false, and an empty list also gives false because resolved stays false.
    @JvmStatic
    fun isFacebookCustomTabResolved(context: Context, redirectURI: String): Boolean {
        var resolved = false
        val packageManager: PackageManager? = context.packageManager
        val queryIntentActivities: List<ResolveInfo>? =
            if (packageManager != null) packageManager.queryIntentActivities(
                Intent().apply {
                    action = "android.intent.action.VIEW"
                    addCategory("android.intent.category.DEFAULT")
                    addCategory("android.intent.category.BROWSABLE")
                    data = Uri.parse(redirectURI)
                }, 64
            ) else null
        if (queryIntentActivities == null) return resolved
        // Every resolving activity must be this app's CustomTabActivity.
        for (info in queryIntentActivities) {
            val activityInfo: ActivityInfo = info.activityInfo
            if (activityInfo.name == "com.facebook.CustomTabActivity" && activityInfo.packageName == context.packageName) {
                resolved = true
                continue
            }
            return false
        }
        return resolved
    }

    @JvmStatic
    @Throws(IOException::class, JSONException::class)
    fun readJsonObject(reader: JsonReader): JSONObject {
        // Reads one JSON object with the same token rules as readJsonArray: numbers become
        // doubles, and a null token throws IllegalStateException. A repeated name keeps its last
        // value, because put replaces the earlier one.
        val jSONObject: JSONObject = JSONObject()
        reader.beginObject()
        while (reader.hasNext()) {
            val nextName: String = reader.nextName()
            val token: JsonToken = reader.peek()
            if (JsonToken.BEGIN_ARRAY == token) {
                jSONObject.put(nextName, readJsonArray(reader))
                continue
            }
            if (JsonToken.BEGIN_OBJECT == token) {
                jSONObject.put(nextName, readJsonObject(reader))
                continue
            }
            if (JsonToken.BOOLEAN == token) {
                jSONObject.put(nextName, reader.nextBoolean())
                continue
            }
            if (JsonToken.NUMBER == token) {
                jSONObject.put(nextName, reader.nextDouble())
                continue
            }
            if (JsonToken.STRING != token) {
                throw IllegalStateException("unexpected json token: $token")
            }
            jSONObject.put(nextName, reader.nextString())
        }
        reader.endObject()
        return jSONObject
    }

    // Wraps content in lt7.b with onClick, container color ms0.i and a modifier built from
    // resolvedModifier by layout.c.g with 56 and then layout.c.f. It has three slots: modifier (2
    // or 4), onClick (16 or 32) and content (128 or 256). With all lower codes the masked value is
    // 146, and when composerImpl.C() is also true the body is skipped.
    @JvmStatic
    fun ActionButton(
        modifier: e15?,
        onClick: Function0<*>,
        content: Function2<*, *, *>,
        composer: mx0,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl: ey0 = composer as ey0
        composerImpl.d0(179257108)
        val modifierDefault = defaults and 1
        var dirty: Int
        var resolvedModifier: e15? = modifier
        if (modifierDefault != 0) {
            dirty = changed or 6
        } else if ((changed and 0xe) == 0) {
            dirty = (if (composerImpl.f(modifier)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composerImpl.h(onClick)) 32 else 16)
        }
        if ((defaults and 4) != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composerImpl.h(content)) 256 else 128)
        }
        if ((dirty and 0x2db) == 146 && composerImpl.C()) {
            composerImpl.W()
        } else {
            if (modifierDefault != 0) {
                resolvedModifier = b15.c
            }
            // ((dirty shr 3) and 0xe) moves onClick's slot into the first position for lt7.b, so
            // 32 becomes 4.
            lt7.b(
                onClick,
                androidx.compose.foundation.layout.c.f(androidx.compose.foundation.layout.c.g(resolvedModifier, 56)),
                false,
                null,
                ms0.i,
                0L,
                0.0f,
                0.0f,
                null,
                null,
                sz2.v(composerImpl, -1897739927, e07(content, dirty, 7)),
                composerImpl,
                ((dirty shr 3) and 0xe) or 0x6000,
                1004
            )
        }
        val scope: ad6? = composerImpl.w()
        if (scope != null) {
            scope.d = zi4(resolvedModifier, onClick, content, changed, defaults, 1)
        }
    }

    // Concatenates the method name, the parameter types mapped by w47.k0 and joined by rr.A
    // between "(" and ")" with no separator, and hf6.b of the return type. The declaring class is
    // not included, so same-named methods with equal types in different classes give the same
    // string.
    @JvmStatic
    fun getMethodSignature(method: Method): String {
        val name: String = method.name
        val parameterTypes: Array<Class<*>> = method.parameterTypes
        val parameters: String = rr.A(parameterTypes, "", "(", ")", w47.k0, 24)
        val returnType: Class<*> = method.returnType
        return "$name$parameters${hf6.b(returnType)}"
    }

    // Starting at KotlinDescriptorUtils.j(descriptor) and climbing by repeated
    // KotlinDescriptorUtils.j calls, looks for the first class whose type has the callable's
    // container type among its supertypes. For each candidate, queued bs7 steps remember the step
    // they came from. When a step's constructor matches, the chain of parents substitutes the
    // found type back toward the candidate, marking it nullable if any link was. Running out of
    // candidates returns false.
    @JvmStatic
    fun isSubclassOfDescriptor(descriptor: ClassDescriptor, specialCallableDescriptor: fe0): Boolean {
        // The callable's container must be a ClassDescriptor; its type is the supertype searched for.
        val container: hf1 = specialCallableDescriptor.k_3()
        val supertype: q14 = (container as ClassDescriptor).m()
        var current: ClassDescriptor? = KotlinDescriptorUtils.j(descriptor)
        while (true) {
            if (current == null) {
                return false
            }
            // jo3 descriptors are skipped, and the walk continues with KotlinDescriptorUtils.j of the current one.
            if (current !is jo3) {
                val subtype: z97? = current.m()
                var found: bi8? = null
                if (subtype == null) {
                    // A null m() on the candidate or a null container type throws
                    // NullPointerException, after ro.b(0) or ro.b(1) respectively.
                    ro.b(0)
                    throw NullPointerException()
                }
                if (supertype == null) {
                    ro.b(1)
                    throw NullPointerException()
                }
                val callbacks = jx4()
                // Breadth-first search for the supertype among the subtype's supertypes.
                val deque = ArrayDeque<bs7>()
                deque.add(bs7(subtype, null))
                val supertypeConstructor: sb8 = supertype.A0()
                while (!deque.isEmpty()) {
                    val step: bs7 = deque.poll()
                    var substituted: q14 = step.a
                    val constructor: sb8 = substituted.A0()
                    // A step whose constructor does not match queues every immediate supertype of
                    // that constructor with this step as parent, so the first match found lies at
                    // the smallest depth.
                    if (!jx4.m(constructor, supertypeConstructor)) {
                        for (immediateSupertype in constructor.b() as Collection<q14>) {
                            deque.add(bs7(immediateSupertype, step))
                        }
                        continue
                    }
                    var nullable: Boolean = substituted.B0()
                    var parent: bs7? = step.b
                    while (parent != null) {
                        val parentType: q14 = parent.a
                        val arguments = parentType.y0() as Iterable<*>
                        val invariant: ml8 = ml8.INVARIANT
                        // When any argument of a parent type is not INVARIANT, the substitution
                        // result goes through ca6.W and then dzb.c(...).b; otherwise
                        // checker.o(parentType).c().i is applied directly.
                        val hasNonInvariant: Boolean = arguments.any { (it as ad8).a() != invariant }
                        val checker: jx4 = vb8.b
                        if (hasNonInvariant) {
                            val approximated: q14 = ca6.W(checker.o(parentType)).c().i(substituted, invariant)
                            substituted = dzb.c(approximated).b as q14
                        } else {
                            substituted = checker.o(parentType).c().i(substituted, invariant)
                        }
                        nullable = nullable || parentType.B0()
                        parent = parent.b
                    }
                    val substitutedConstructor: sb8 = substituted.A0()
                    // After substitution the constructor must still match the target's; a mismatch
                    // throws AssertionError with both constructors rendered by tz2.I.
                    if (!jx4.m(substitutedConstructor, supertypeConstructor)) {
                        val message = "Type constructors should be equals!\nsubstitutedSuperType: " + tz2.I(substitutedConstructor) +
                            ", \n\nsupertype: " + tz2.I(supertypeConstructor) + " \n" + jx4.m(substitutedConstructor, supertypeConstructor)
                        throw AssertionError(message)
                    }
                    // md8.i gives the result with the collected nullability, and the search for
                    // this candidate stops at its first match.
                    found = md8.i(substituted, nullable)
                    break
                }
                if (found != null) {
                    // On the first descriptor with a match, the result is the negation of KotlinBuiltIns.A
                    // for that descriptor.
                    return !KotlinBuiltIns.A(current)
                }
            }
            current = KotlinDescriptorUtils.j(current)
        }
    }

    @JvmStatic
    fun decodeBase64(value: String): ByteArray {
        // Flag 2 is Base64.NO_WRAP; malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(value, 2)
    }

    @JvmStatic
    fun optNestedObject(obj: JSONObject?, path: Array<out String>): JSONObject? {
        // Follows path.size - 1 keys and never reads the last one, which is left to the caller; a
        // one-key path returns obj itself. optJSONObject yields null for a missing key or a
        // non-object value, and that null is returned at the next step or as the result.
        var current: JSONObject? = obj
        for (i in 0 until (path.size - 1)) {
            if (current == null) {
                return null
            }
            current = current.optJSONObject(path[i])
        }
        return current
    }

    @JvmStatic
    fun getOverriddenBuiltinOrSpecial(fe: fe0): fe0? {
        // Tries getBuiltinOverride first; only when it finds nothing and x90.b accepts the name is
        // kq1.b searched with hi7.d.
        val overridden: fe0? = getBuiltinOverride(fe)
        if (overridden != null) {
            return overridden
        }
        val name: o65 = fe.name
        if (!x90.b(name)) {
            return null
        }
        return kq1.b(fe, hi7.d)
    }

    // Duration in microseconds of an Opus packet, from its TOC byte and frame count byte.
    @JvmStatic
    fun getPacketDurationUs(toc: Byte, countByte: Byte): Long {
        // The low two TOC bits give the frame count: 0 means one frame, 1 and 2 mean two, and 3
        // takes the count from the low six bits of countByte, so from 0 to 63 frames.
        val tocValue = toc.toInt() and 0xff
        val frameCountCode = tocValue and 3
        val frameCount: Int
        if (frameCountCode != 0) {
            frameCount = if (frameCountCode != 1 && frameCountCode != 2) countByte.toInt() and 0x3f else 2
        } else {
            frameCount = 1
        }
        // The upper five bits are the configuration: 16 and above are CELT with 2.5, 5, 10 or 20
        // ms frames, 12 to 15 are hybrid with 10 or 20 ms, and 0 to 11 are SILK with 10, 20, 40 or
        // 60 ms. TOC 0xFC gives one frame, config 31 and size index 3, so 2500 shl 3 = 20000 us.
        // TOC 0x0B with countByte 3 gives config 1, size index 1 and three 20000 us frames, 60000
        // us in all.
        val config = tocValue shr 3
        val sizeIndex = config and 3
        return frameCount.toLong() * (if (config >= 16) 2500 shl sizeIndex
        else if (config >= 12) 10000 shl (sizeIndex and 1)
        else if (sizeIndex == 3) 60000
        else 10000 shl sizeIndex)
    }

    // Opens the place where the subscription is managed: gotoAppStore when info.hadAppleSub() is
    // true, ry8.a0 when info.hadStripeSub() is true, and otherwise the Play Store subscriptions
    // page for product x11.a and this package. The store launch runs inside try, so any Throwable,
    // such as ActivityNotFoundException on a device without the store app, becomes a kn6 from
    // createFailure instead of escaping.
    @JvmStatic
    fun openSubscriptionManagement(context: ComponentActivity, info: ServerSubsInfo?, gotoAppStore: e20) {
        if (info != null && info.hadAppleSub()) {
            gotoAppStore.invoke()
        } else if (info != null && info.hadStripeSub()) {
            ry8.a0(context)
        } else {
            val url: String = u76.r(
                "https://play.google.com/store/account/subscriptions?product=",
                x11.a,
                "&package=",
                context.packageName
            )
            val result: Any = try {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(url)
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
                Unit
            } catch (e: Throwable) {
                createFailure(e)
            }
            // Fall back to the in-app web view when the Play Store could not be opened.
            if (ln6.a(result) != null) {
                jm4.w(context, url, "")
            }
        }
    }

    @JvmStatic
    fun hasNullComponent(descriptor: o46): Boolean {
        return descriptor.c() == null
    }

    @JvmStatic
    fun addHorizontalLink(anchorable: g21, anchor: h21, margin: Float, mask: Int) {
        // Appends a v00 link to anchorable.a. Mask bit 2 replaces margin with 0, so the given
        // margin is used only when that bit is clear. The third v00 argument is 0 here and 1 in
        // addVerticalLink, which otherwise differs only in its parameter types.
        val resolvedMargin: Float = if ((mask and 2) != 0) 0f else margin
        val goneMargin: Float = if ((mask and 4) != 0) 0f else 0.0f
        val link = v00(resolvedMargin, goneMargin, 0, anchorable, anchor)
        anchorable.a.add(link)
    }

    @JvmStatic
    fun addVerticalLink(anchorable: e31, anchor: i21, margin: Float, mask: Int) {
        val resolvedMargin: Float = if ((mask and 2) != 0) 0f else margin
        val goneMargin: Float = if ((mask and 4) != 0) 0f else 0.0f
        val link = v00(resolvedMargin, goneMargin, 1, anchorable, anchor)
        anchorable.a.add(link)
    }

    @JvmStatic
    fun toBundleList(collection: Collection<*>): ArrayList<Any?> {
        // Calls a() on each element in order after casting the collection to Collection<ja0>; an
        // element that is not a ja0 throws ClassCastException when reached. createMappedList works
        // in the opposite direction by type, building ja0 values from Bundles through an ia0.
        val list = ArrayList<Any?>(collection.size)
        for (item in collection as Collection<ja0>) {
            list.add(item.a())
        }
        return list
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun readStringArray(array: JSONArray?, list: ArrayList<String>?): List<String> {
        // Appends every element of array, converted by getString, to list, or to a new list when
        // list is null, and returns that same list. A null array returns the list unchanged, empty
        // if it was just made, and getString throws JSONException for an element it cannot return.
        var result: ArrayList<String>? = list
        if (result == null) {
            result = ArrayList()
        }
        if (array != null) {
            for (i in 0 until array.length()) {
                result.add(array.getString(i))
            }
        }
        return result
    }

    @JvmStatic
    fun buildInitializationData(header: ByteArray): ArrayList<ByteArray> {
        // Bytes 10 and 11 hold the pre-skip sample count, little-endian at 48 kHz, so header must
        // be at least 12 bytes long. Bytes 0x38, 0x01 give 312 samples, and 312 × 1,000,000,000 /
        // 48,000 = 6,500,000 ns. The multiplication is done in Long, so even 65535 cannot
        // overflow.
        val preSkipNanos: Long = (((header[11].toInt() and 0xff) shl 8) or (header[10].toInt() and 0xff)) * 1000000000L / 48000L
        val list = ArrayList<ByteArray>(3)
        list.add(header)
        // The header as given, the pre-skip and the fixed 80,000,000 ns each become one entry,
        // with both longs in native-order 8-byte buffers.
        list.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNanos).array())
        list.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array())
        return list
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeJsonValue(writer: JsonWriter, value: Any?) {
        // Writes a value of any supported type: null as JSON null, numbers, booleans and strings
        // directly, a j5b through writeJsonObject of its d field, maps as objects and lists as
        // arrays, recursing for each entry. Map entries whose key is not a String are skipped, and
        // values of any other type are written as null, while writeJsonObject and writeJsonArray
        // throw for them.
        if (value == null) {
            writer.nullValue()
            return
        }
        if (value is Number) {
            writer.value(value)
            return
        }
        if (value is Boolean) {
            writer.value(value)
            return
        }
        if (value is String) {
            writer.value(value)
            return
        }
        if (value is j5b) {
            writeJsonObject(writer, value.d)
            return
        }
        if (value is Map<*, *>) {
            writer.beginObject()
            for (entry in value.entries) {
                val key = entry.key
                if (key is String) {
                    writeJsonValue(writer.name(key), entry.value)
                }
            }
            writer.endObject()
            return
        }
        if (value is List<*>) {
            writer.beginArray()
            for (item in value) {
                writeJsonValue(writer, item)
            }
            writer.endArray()
            return
        }
        writer.nullValue()
    }

    // Decides whether a value can be kept in a saved-state Bundle. A cg7 qualifies only when its
    // a() is exactly fb5.a, kp7.a or df6.a, and then only if its value is null or is itself
    // saveable. An aw2 that is also Serializable is refused before the class check. Everything
    // else must be an instance of a SAVEABLE_CLASSES entry; null matches none and returns false.
    @JvmStatic
    fun canBeSaved(value: Any?): Boolean {
        if (value is cg7) {
            if (value.a() !== fb5.a && value.a() !== kp7.a && value.a() !== df6.a) {
                return false
            }
            val inner = value.value
            return if (inner != null) canBeSaved(inner) else true
        }
        if (value is aw2 && value is Serializable) {
            return false
        }
        val classes = SAVEABLE_CLASSES
        // The bound 7 equals the array's current length, so an entry added to SAVEABLE_CLASSES is
        // only tested if this bound is raised with it.
        for (i in 0 until 7) {
            if (classes[i].isInstance(value)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun createFailure(exception: Throwable): kn6 {
        return kn6(exception)
    }

    @JvmStatic
    fun logError(tag: String, message: String, exception: Exception?) {
        // Level 6 is Log.ERROR; the message and exception are logged only when that level is
        // enabled for the built tag.
        val logTag = buildLogTag(tag)
        if (Log.isLoggable(logTag, 6)) {
            Log.e(logTag, message, exception)
        }
    }

    @JvmStatic
    fun findClassDescriptor(finder: a14, classId: po0): i14? {
        // Casts finder to pg6, which throws ClassCastException for any other a14, and returns the
        // j field of the z04 found for classId, or null when nothing is found.
        val found: z04? = (finder as pg6).a(classId)
        return found?.j
    }

    // Returns the re3 stored in checkIcon if there is one. Otherwise builds "Filled.Check" with
    // qe3 from seven path commands and ih7(ms0.c) as fill, stores the result in checkIcon and
    // returns it.
    @JvmStatic
    fun getCheckIcon(): re3 {
        val cached = checkIcon
        if (cached != null) {
            return cached
        }
        val builder = qe3("Filled.Check", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224)
        val fill = ih7(ms0.c)
        val path = ArrayList<Any>()
        path.add(zq5(9.0f, 16.17f))
        path.add(yq5(4.83f, 12.0f))
        path.add(gr5(-1.42f, 1.41f))
        path.add(yq5(9.0f, 19.0f))
        path.add(yq5(21.0f, 7.0f))
        path.add(gr5(-1.41f, -1.41f))
        path.add(vq5.c)
        @Suppress("UNCHECKED_CAST")
        qe3.c(builder, path as List<Nothing>, fill)
        val icon: re3 = builder.d()
        checkIcon = icon
        return icon
    }

    @JvmStatic
    fun getBuiltinJvmName(callableMemberDescriptor: fe0): String? {
        val isBuiltin: Boolean = KotlinBuiltIns.A(callableMemberDescriptor)
        var jvmName: String? = null
        // Null unless KotlinBuiltIns.A is true and an override exists. o46 names come from z90.a; q97 names
        // come from pi7.j by signature.
        val overridden: fe0? = if (isBuiltin) getBuiltinOverride(callableMemberDescriptor) else null
        if (overridden != null) {
            val original: fe0? = kq1.k(overridden)
            if (original != null) {
                // For o46 the lookup key is kq1.g of the property that kq1.b finds with cp0.d on
                // kq1.k(original). For q97 it is the signature from a90.r, and a null signature
                // leaves jvmName null.
                if (original is o46) {
                    KotlinBuiltIns.A(original)
                    val property: fe0? = kq1.b(kq1.k(original), cp0.d)
                    if (property != null) {
                        val name = z90.a.get(kq1.g(property)) as o65?
                        if (name != null) {
                            jvmName = name.b()
                        }
                    }
                } else if (original is q97) {
                    val names = pi7.j
                    val signature: String? = a90.r(original)
                    val name: o65? = if (signature == null) null else names.get(signature) as o65?
                    if (name != null) {
                        jvmName = name.b()
                    }
                }
            }
        }
        return jvmName
    }
}
