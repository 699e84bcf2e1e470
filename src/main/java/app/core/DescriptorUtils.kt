/*
 * Static helpers for compiled callers: device locale lookups, DataStore preference keys, a Moshi
 * list type and a few factory shortcuts. For example, listType(String::class.java) gives the type
 * for List<String>.
 */
package app.core

import android.content.Context
import android.telephony.TelephonyManager
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.util.Locale

object DescriptorUtils {
    @JvmStatic
    fun createState(initial: Int) = ModelSelectionState(initial)

    @JvmStatic
    fun getErrorReporter(): ErrorReporter = ErrorReporter.getInstance()

    /**
     * Country of the first configured locale; this is an empty string when that locale has no
     * region.
     */
    @JvmStatic
    fun getRegion(context: Context): String = context.resources.configuration.locales[0].country

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    /**
     * An empty string when the telephony service or its country is absent.
     */
    @JvmStatic
    fun getNetworkCountryIso(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkCountryIso ?: ""

    @JvmStatic
    fun intKey(name: String) = intPreferencesKey(name)

    @JvmStatic
    fun booleanKey(name: String) = booleanPreferencesKey(name)

    @JvmStatic
    fun stringKey(name: String) = stringPreferencesKey(name)

    /** List<element> as a Moshi type. */
    @JvmStatic
    fun listType(element: Class<*>): Type = Types.newParameterizedType(List::class.java, element)
}
