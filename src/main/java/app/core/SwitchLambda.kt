/*
 * Handles a click callback according to its kind. Kind 21 starts role selection on a role list
 * screen, and kind 22 runs the settings action picked by the row's key. Any other kind throws. The
 * payload is the screen that the action works on, and the callback always returns Unit.
 */
package app.core

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.roleList.RoleListActivity
import com.tordevio.almetra.ui.setting.SettingActivity
import com.tordevio.almetra.ui.setting.WebViewActivity
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import kotlinx.coroutines.launch
import org.json.JSONObject

// SwitchLambda kind 21 is the role list's role select, kind 22 the settings rows' actions. The other kinds R8 merged into
// this class (Compose, navigation, kotlin-reflect, IO; the paywall plan select of kind 23, whose types are not in the
// build) stand aside, out of the build, in SwitchLambdaMergedParts.kt.
class SwitchLambda(
  val kind: Int,
  val payload: Any?
) : Function1<Any?, Any?> {

  /**
   * The clicked value and the payload are cast to the types that kind expects, so a mismatch
   * throws ClassCastException.
   */
  override fun invoke(clicked: Any?): Any? {
    return when (kind) {
      21 -> {
        val role = clicked as ChatRole
        val activity = payload as RoleListActivity
        // SelectRoleTask runs in the activity's lifecycleScope, so it is cancelled when that
        // lifecycle is destroyed.
        activity.lifecycleScope.launch(block = SelectRoleTask(role, activity, null))
        Unit
      }
      22 -> {
        val item = clicked as SettingsItem
        val activity = payload as SettingActivity
        // A key that matches none of the branches does nothing and still returns Unit.
        when (item.key) {
          "share" -> {
            Utils.logClick(null, "click_share_app")
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(
              Intent.EXTRA_SUBJECT,
              activity.resources.getString(com.tordevio.almetra.R.string.app_name)
            )
            // The shared text comes from the config value "ShareUrl", and the subject is the app
            // name string.
            intent.putExtra(Intent.EXTRA_TEXT, ConfigManager.getString("ShareUrl"))
            activity.startActivity(Intent.createChooser(intent, null))
          }
          "feed_back" -> {
            Utils.logClick(null, "click_feedback")
            // A user who is already logged in goes straight to the messenger. Otherwise the SDK is
            // set up if needed and the user is logged in.
            if (IntercomState.loggedIn) {
              Intercom.client().present()
            } else {
              if (!IntercomState.initialized) {
                val application = AppContext.get()
                if (!IntercomState.initialized) {
                  Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
                  // Setting the flag makes later taps skip initialization.
                  IntercomState.initialized = true
                }
              }
              val json = JSONObject()
              UserProfile.writeTo(json)
              val builder = UserAttributes.Builder()
              // Each top-level key of the profile JSON becomes a custom attribute with the same
              // name and value.
              val keys = json.keys()
              while (keys.hasNext()) {
                val name = keys.next()
                builder.withCustomAttribute(name, json.get(name))
              }
              val attributes = builder.build()
              val registration = Registration.create()
              val application = AppContext.get()
              val userId = DeviceUtils.getUdid(application, null)
              // If no device id is available, the literal "UDID_INVALID" becomes the user id.
              val identified = registration.withUserId(userId ?: "UDID_INVALID")
                .withUserAttributes(attributes)
              val intercom = Intercom.client()
              // The messenger is not opened here; only the login is started, with
              // IntercomLoginCallback receiving its result.
              intercom.loginIdentifiedUser(identified, IntercomLoginCallback())
            }
          }
          "privacy_policy" -> {
            Utils.logClick(null, "click_privacy_policy")
            val url = ConfigManager.getString("PrivacyPolicyUrl")
            val title = activity.getString(com.tordevio.almetra.R.string.privacy_policy)
            // The privacy and terms rows both open WebViewActivity and pass it "url" and "title"
            // extras.
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
          }
          "terms_of_service" -> {
            Utils.logClick(null, "click_terms_of_service")
            val url = ConfigManager.getString("TermsOfServiceUrl")
            val title = activity.getString(com.tordevio.almetra.R.string.terms_of_service)
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
          }
        }
        Unit
      }
      else -> throw IllegalArgumentException("SwitchLambda kind $kind stands aside in SwitchLambdaMergedParts.kt")
    }
  }
}
