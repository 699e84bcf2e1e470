/*
 * Shows a debug screen that mirrors flags from the debug preference store on toggle switches, and
 * shows device identifiers. It has four toggles (sensor, ad reward v1, logger, staging) and two
 * buttons (test, copy all data). Each is handled by DebugToggleListener or DebugClickListener,
 * built with this activity and an index that differs within each listener type.
 */
package com.tordevio.almetra

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import app.core.DebugClickListener
import app.core.DebugToggleListener
import app.core.DeviceUtils
import app.core.PreferenceStore
import app.core.UdidCallback
import app.core.UserPreferences
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class DebugActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Hilt injects both stores. They must be set before onCreate reads them.
     */
    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var debugPreference: PreferenceStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        val switchSensorDebug = findViewById<ToggleButton>(R.id.switch_sensor_debug)
        debugPreference.let {
            // The checked state is set before the listener is attached, so restoring the saved
            // value does not fire that listener.
            switchSensorDebug.isChecked = it.get(it.sensorDebugKey, false) as Boolean
        }
        switchSensorDebug.setOnCheckedChangeListener(DebugToggleListener(this, 0))

        val switchAdRewardV1 = findViewById<ToggleButton>(R.id.switch_ad_reward_v1_debug)
        debugPreference.let {
            switchAdRewardV1.isChecked = it.get(it.adRewardV1DebugKey, false) as Boolean
        }
        switchAdRewardV1.setOnCheckedChangeListener(DebugToggleListener(this, 1))

        findViewById<Button>(R.id.test).setOnClickListener(DebugClickListener(this, 0))

        val switchLogger = findViewById<ToggleButton>(R.id.switch_logger_debug)
        debugPreference.let {
            switchLogger.isChecked = it.get(it.loggerDebugKey, false) as Boolean
        }
        switchLogger.setOnCheckedChangeListener(DebugToggleListener(this, 2))

        // As in the Application, a null UDID is shown as "UDID_INVALID".
        findViewById<TextView>(R.id.udid).text = "udid:${DeviceUtils.getUdid(this, UdidCallback())
            ?: "UDID_INVALID"}"
        findViewById<TextView>(R.id.random_id).text = "randomId:${userPreferences.resolveRandomId()}"
        // The checked string is a non-empty literal, so this always shows "channel:google_play".
        findViewById<TextView>(R.id.channel).text = "channel:${
            if (TextUtils.isEmpty("google_play")) "" else "google_play"
        }"

        findViewById<Button>(R.id.copy_all_data).setOnClickListener(DebugClickListener(this, 1))

        val switchStaging = findViewById<ToggleButton>(R.id.switch_staging)
        // Unlike the other switches, this state comes from isStaging() rather than from a key
        // lookup.
        switchStaging.isChecked = debugPreference.isStaging()
        switchStaging.setOnCheckedChangeListener(DebugToggleListener(this, 3))
    }
}
