/*
 * Draws the settings screen and feeds SettingsContent its data, callbacks and theme colors. The
 * account user comes from the hosting activity's accountManager as a StateFlow, is copied into a
 * local MutableState and kept in step by an effect. Sign-in state picks which callback the
 * secondary action runs. bindRole gives Google as the sign-in platform for any role.
 */
package com.tordevio.almetra.ui.setting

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
import app.core.LoginPlatform
import app.core.SettingsContent
import app.core.SwitchLambda
import com.tordevio.almetra.R
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.ui.viewmodel.SettingViewModel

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
    // The cast requires this composable to be hosted by SettingActivity; any other context throws
    // ClassCastException.
    val activity = LocalContext.current as SettingActivity
    // viewModel() returns the model held by the nearest ViewModelStoreOwner, so the same model
    // outlives recomposition.
    val viewModel: SettingViewModel = viewModel()
    // collectAsState recomposes this screen whenever the account user changes.
    val user = activity.accountManager.user.collectAsState()
    // Seeded with the current user so the first frame already has it, rather than waiting for the
    // effect.
    val userInfoState = remember { mutableStateOf<ServerUserInfo?>(user.value) }
    // Reruns whenever the collected user changes, for example after sign-in, and copies the new
    // value into the state SettingsContent reads.
    LaunchedEffect(user.value) { userInfoState.value = user.value }
    // Each scheme color goes to SettingsContent wrapped by rememberUpdatedState, so the list
    // always draws with the current theme.
    val colors = MaterialTheme.colorScheme
    // The list gets the scaffold's padding so it clears the top bar. Its secondary action signs
    // out when logged in and signs in otherwise.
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
            onItemClick = { SwitchLambda(22, activity).invoke(it) },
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
