package com.tordevio.almetra.ui.setting

import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.ConfigManager
import app.core.LoginPlatform
import app.core.SettingsContent
import app.core.SettingsItem
import app.core.TrackEvent
import app.core.WebPageLauncher
import com.tordevio.almetra.R
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.ui.viewmodel.SettingViewModel
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.identity.Registration

/**
 * The settings screen: a top bar (title, premium state, back) over SettingsContent, the app's
 * settings list. Upgrade is the header's primary action; its secondary action signs in or out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingScreen(
    isLoggedIn: Boolean,
    isPremium: Boolean,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onLogout: () -> Unit,
    onUpgrade: () -> Unit,
) {
    val activity = LocalContext.current as SettingActivity
    val viewModel: SettingViewModel = viewModel()
    val user = activity.accountManager.loginState.collectAsState()
    val userInfoState = remember { mutableStateOf<ServerUserInfo?>(user.value) }
    LaunchedEffect(user.value) { userInfoState.value = user.value }
    val colors = MaterialTheme.colorScheme
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back") }
                },
                actions = { Text(stringResource(if (isPremium) R.string.premium_state_pro else R.string.premium_state_free)) }
            )
        }
    ) { padding ->
        SettingsContent(
            paddingValues = padding,
            viewModel = viewModel,
            accountManager = activity.accountManager,
            modifier = Modifier,
            onPrimaryClick = onUpgrade,
            onSecondaryClick = if (isLoggedIn) onLogout else onLogin,
            onItemClick = { settingItemAction(activity, it) },
            textColor = rememberUpdatedState(colors.outlineVariant),
            iconColor = rememberUpdatedState(colors.primary),
            dividerColor = rememberUpdatedState(colors.onSurface),
            secondaryColor = rememberUpdatedState(colors.onSurfaceVariant),
            accentColor = rememberUpdatedState(colors.primary),
            userInfoState = userInfoState,
            context = activity,
            footerColor = rememberUpdatedState(colors.onSurfaceVariant),
        )
    }
}

/** The sign-in platform for an account role (the settings screen signs a user in with Google). */
fun bindRole(role: String): LoginPlatform = LoginPlatform.PLATFORM_GOOGLE

/**
 * The settings rows' actions (app.core.SwitchLambda kind 22 holds the same; that merged lambda is
 * not in the build): share the app link, feedback through Intercom, the legal pages in the web page.
 */
fun settingItemAction(activity: SettingActivity, item: SettingsItem) {
    when (item.key) {
        "share" -> {
            TrackEvent().apply { category = "click_share_app" }.report()
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, ConfigManager.getString("ShareUrl"))
            activity.startActivity(Intent.createChooser(intent, null))
        }
        "feed_back" -> {
            TrackEvent().apply { category = "click_feedback" }.report()
            Intercom.initialize(activity.application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
            val userId = activity.accountManager.loginState.value?.userId ?: "UDID_INVALID"
            Intercom.client().loginIdentifiedUser(Registration.create().withUserId(userId), object : IntercomStatusCallback {
                override fun onSuccess() = Intercom.client().present()
                override fun onFailure(intercomError: IntercomError) {}
            })
        }
        "privacy_policy" -> {
            TrackEvent().apply { category = "click_privacy_policy" }.report()
            WebPageLauncher.open(activity, ConfigManager.getString("PrivacyPolicyUrl"), activity.getString(R.string.privacy_policy))
        }
        "terms_of_service" -> {
            TrackEvent().apply { category = "click_terms_of_service" }.report()
            WebPageLauncher.open(activity, ConfigManager.getString("TermsOfServiceUrl"), activity.getString(R.string.terms_of_service))
        }
    }
}
