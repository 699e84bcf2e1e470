/*
 * Used as a no-argument callback that opens a web page from the given activity, taking the URL
 * from ConfigManager by key and the page title from a string resource. Kind 0 leads to the terms
 * of service page; any other kind, such as 1 or -1, leads to the privacy policy page. The inner
 * checks repeat the outer one, so both outer arms reach the same two outcomes.
 */
package app.core

import com.tordevio.almetra.R
import com.tordevio.almetra.ui.sub.PremiumActivity
import kotlin.jvm.functions.Function0

/** Opens the terms of service for kind 0 and the privacy policy otherwise. */
class LegalLinkOpener(
    private val activity: PremiumActivity,
    private val linkKind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (linkKind) {
            0 -> when (linkKind) {
                0 -> {
                    // The terms URL key and the terms title resource are used together.
                    WebPageLauncher.open(
                        activity,
                        ConfigManager.getString("TermsOfServiceUrl"),
                        activity.getString(R.string.terms_of_service),
                    )
                }

                else -> {
                    // Reached for every nonzero kind, with the privacy policy URL key and title.
                    WebPageLauncher.open(
                        activity,
                        ConfigManager.getString("PrivacyPolicyUrl"),
                        activity.getString(R.string.privacy_policy),
                    )
                }
            }

            else -> when (linkKind) {
                0 -> {
                    WebPageLauncher.open(
                        activity,
                        ConfigManager.getString("TermsOfServiceUrl"),
                        activity.getString(R.string.terms_of_service),
                    )
                }

                else -> {
                    WebPageLauncher.open(
                        activity,
                        ConfigManager.getString("PrivacyPolicyUrl"),
                        activity.getString(R.string.privacy_policy),
                    )
                }
            }
        }
    }
}
