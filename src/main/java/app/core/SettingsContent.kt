/*
 * Builds a settings screen with a scrolling column of header, item rows, dividers and an account
 * row, and a version footer pinned to the bottom of the same Box. Three remembered flags control
 * the theme, login and logout dialogs. Rows set a flag to true, and each dialog's onDismiss sets
 * it back to false. The login and logout flags also go to observeLoginState inside a
 * LaunchedEffect, so both the account row and that observer can open those dialogs. Colours arrive
 * as State and are read with .value here, so a change to any of them recomposes this function.
 */
package app.core

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tordevio.almetra.BuildConfig
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.ui.viewmodel.SettingViewModel

@Composable
fun SettingsContent(
    paddingValues: PaddingValues,
    viewModel: SettingViewModel,
    accountManager: AccountManager,
    modifier: Modifier,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onItemClick: (SettingsItem) -> Unit,
    textColor: State<Color>,
    iconColor: State<Color>,
    dividerColor: State<Color>,
    secondaryColor: State<Color>,
    accentColor: State<Color>,
    userInfoState: MutableState<ServerUserInfo?>,
    context: Context,
    footerColor: State<Color>,
) {
    // Remembered so the scroll position survives recomposition. It drives only the upper column.
    val scrollState = rememberScrollState()

    // 设置项
    val shareItem = SettingsItem(R.drawable.ic_share, R.string.share_app, "share")
    // Items are rebuilt on each recomposition. Only share, feedback, privacy and terms are ever
    // passed to onItemClick. The theme and login rows use local handlers instead.
    val feedbackItem = SettingsItem(R.drawable.ic_feedback, R.string.feedback, "feed_back")
    val privacyItem = SettingsItem(R.drawable.ic_privacy, R.string.privacy_policy, "privacy_policy")
    val termsItem = SettingsItem(R.drawable.ic_file, R.string.terms_of_service, "terms_of_service")
    val themeItem = SettingsItem(R.drawable.ic_theme, R.string.theme, "theme")
    val loginItem = SettingsItem(R.drawable.ic_user, R.string.login, "login")

    // The dialog is composed only while this flag is true, so setting it to false in onDismiss
    // removes it on the next recomposition.
    val showThemeDialog = remember { mutableStateOf(false) }
    if (showThemeDialog.value) {
        ThemeDialog(viewModel = viewModel, onDismiss = { showThemeDialog.value = false })
    }

    // Read during composition and handed to observeLoginState below.
    val activity: ComponentActivity = currentComponentActivity()

    // Uses the same flag pattern as the theme dialog, and the observer below can also set this
    // flag.
    val showLoginDialog = remember { mutableStateOf(false) }
    if (showLoginDialog.value) {
        LoginDialog(accountManager, onDismiss = { showLoginDialog.value = false })
    }

    val showLogoutDialog = remember { mutableStateOf(false) }
    if (showLogoutDialog.value) {
        LogoutDialog(accountManager, onDismiss = { showLogoutDialog.value = false })
    }

    // Keyed on accountManager.user, so a change to that value cancels the running observer
    // and starts a new one. It gets both dialog flags and can set either of them.
    LaunchedEffect(accountManager.user) {
        observeLoginState(accountManager, activity, showLoginDialog, showLogoutDialog)
    }

    // Box children draw in order, so the footer column is drawn over the scrolling column wherever
    // the two overlap.
    Box(modifier = Modifier.fillMaxSize()) {
        // The caller's modifier is reused by both columns, so anything in it applies twice, once
        // to each.
        Column(
            modifier = modifier
                .align(Alignment.TopCenter)
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState)
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            // The header receives plain Color values, unwrapped from State here.
            SettingsHeader(
                textColor = textColor.value,
                iconColor = iconColor.value,
                dividerColor = dividerColor.value,
                secondaryColor = secondaryColor.value,
                accentColor = accentColor.value,
                onPrimaryClick = onPrimaryClick,
                onSecondaryClick = onSecondaryClick,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Rows take their title colour from dividerColor and their icon colour from iconColor.
            SettingItemRow(
                item = shareItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = onItemClick
            )
            SettingItemRow(
                item = feedbackItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = onItemClick
            )
            // This row bypasses onItemClick: tapping theme only raises the local dialog flag.
            SettingItemRow(
                item = themeItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = { showThemeDialog.value = true }
            )

            // 分隔线
            Box(modifier = Modifier.height(32.dp)) {
                // A 1dp line centred in a 32dp box leaves (32 − 1) / 2 = 15.5dp of space above and
                // below it.
                Spacer(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(textColor.value)
                )
            }

            SettingItemRow(
                item = privacyItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = onItemClick
            )
            SettingItemRow(
                item = termsItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = onItemClick
            )

            // 分隔线
            Box(modifier = Modifier.height(32.dp)) {
                Spacer(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(textColor.value)
                )
            }

            // 已登录时弹出退出确认，否则弹出登录
            SettingsAccountItem(
                userInfo = userInfoState.value,
                item = loginItem,
                titleColor = dividerColor.value,
                iconColor = iconColor.value,
                onClick = {
                    if (userInfoState.value?.userId?.isNotEmpty() == true) {
                        // A user counts as logged in only when userId is non-empty. A null
                        // userInfo, a null userId or an empty string all open the login dialog
                        // instead.
                        showLogoutDialog.value = true
                    } else {
                        showLoginDialog.value = true
                    }
                }
            )
        }

        // 底部版本信息
        val versionClickCount = remember { mutableIntStateOf(0) }
        // Each click passes the remembered counter to onVersionClick, which may read or change it.
        // The count resets to 0 whenever this composable leaves composition.
        Column(
            modifier = modifier
                .align(Alignment.BottomCenter)
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .noneIndicationClickable { onVersionClick(context, versionClickCount) },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // BuildConfig.VERSION_NAME fills the format argument of R.string.version.
            Text(
                text = stringResource(R.string.version, BuildConfig.VERSION_NAME),
                color = footerColor.value,
                textAlign = TextAlign.Center,
                style = FooterTextStyle
            )
            Text(
                text = "Copyright \u00a9 2023 AI Chatting",
                color = footerColor.value,
                textAlign = TextAlign.Center,
                style = FooterTextStyle
            )
            // Adds 24dp below the footer text, inside the padded column.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
