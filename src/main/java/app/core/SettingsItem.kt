/*
 * Compose building blocks for the settings screen: a row type holding an icon, a title and a key;
 * a plain row and an account row that report their item when clicked; the premium header; and
 * dialogs for theme, sign-in and logout. Each dialog calls its onDismiss as soon as a choice is
 * made, without waiting for the save, sign-in or logout it starts. observeLoginState closes both
 * account dialogs whenever the signed-in user changes, so it must be collected in a coroutine that
 * lives as long as the screen.
 */
package app.core

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.ui.viewmodel.SettingViewModel
import kotlinx.coroutines.launch

/** One settings row: its icon, title and the key its action goes by. */
data class SettingsItem(val iconRes: Int, val titleRes: Int, val key: String)

/**
 * A 12sp text style, with every other attribute left unspecified.
 */
val FooterTextStyle = TextStyle(fontSize = 12.sp)

/**
 * The cast throws when the composition's context is not itself a ComponentActivity, such as a
 * ContextWrapper around one.
 */
@Composable
fun currentComponentActivity(): ComponentActivity = LocalContext.current as ComponentActivity

/** A click without the ripple. */
fun Modifier.noneIndicationClickable(onClick: () -> Unit): Modifier = composed {
    // remember keeps one interaction source across recompositions, and composed gives each
    // modified element its own. indication = null is what removes the ripple.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}

/** The version footer's tap: DispatchingLambda kind 27 (the seventh tap in a row opens the debug screen). */
fun onVersionClick(context: Context, count: MutableIntState) {
    DispatchingLambda(27, context, count).invoke()
}

@Composable
fun SettingItemRow(item: SettingsItem, titleColor: Color, iconColor: Color, onClick: (SettingsItem) -> Unit) {
    // clickable comes before padding, so the 14dp above and below the content is part of the touch
    // area.
    Row(
        Modifier.fillMaxWidth().clickable { onClick(item) }.padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, because the title next to it carries the text.
        Icon(painterResource(item.iconRes), contentDescription = null, tint = iconColor, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(16.dp))
        Text(stringResource(item.titleRes), color = titleColor)
    }
}

/** The account row: the signed-in user's name, or the login title when signed out. */
@Composable
fun SettingsAccountItem(userInfo: ServerUserInfo?, item: SettingsItem, titleColor: Color, iconColor: Color, onClick: (SettingsItem) -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable { onClick(item) }.padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(item.iconRes), contentDescription = null, tint = iconColor, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(16.dp))
        // A name is shown only for a user whose isLogin is true: the nickname, or the userId when
        // the nickname is null. A null user or isLogin false falls back to the item title.
        val name = userInfo?.takeIf { it.isLogin }?.let { it.nickname ?: it.userId }
        Text(name ?: stringResource(item.titleRes), color = titleColor)
    }
}

/** The premium card at the top: upgrade (primary) and the account action (secondary). */
@Composable
fun SettingsHeader(
    textColor: Color,
    iconColor: Color,
    dividerColor: Color,
    secondaryColor: Color,
    accentColor: Color,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.premium_title), color = dividerColor, fontSize = 18.sp)
        Text(stringResource(R.string.premium_subtitle), color = secondaryColor)
        // An empty Spacer padded 4dp on every side takes 8dp, which is the gap between the
        // subtitle and the buttons.
        Spacer(Modifier.padding(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onPrimaryClick, colors = ButtonDefaults.buttonColors(containerColor = accentColor)) {
                Text(stringResource(R.string.upgrade))
            }
            OutlinedButton(onClick = onSecondaryClick) {
                Text(stringResource(R.string.account), color = iconColor)
            }
        }
    }
}

/** Theme choice: follow system (-1), light (1) or dark (2), the AppCompat night modes; saved and applied. */
@Composable
fun ThemeDialog(viewModel: SettingViewModel, onDismiss: () -> Unit) {
    // The save is launched in viewModelScope, so dismissing the dialog right after does not cancel
    // it. The night mode is applied at once, before the save finishes.
    val choose = { mode: Int ->
        viewModel.viewModelScope.launch { settingUpdateCoroutine(viewModel, mode) }
        AppCompatDelegate.setDefaultNightMode(mode)
        onDismiss()
    }
    // confirmButton is empty because the three choices act directly. Otherwise the dialog closes
    // only through onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.theme)) },
        text = {
            Column {
                TextButton(onClick = { choose(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) }) { Text(stringResource(R.string.theme_system)) }
                TextButton(onClick = { choose(AppCompatDelegate.MODE_NIGHT_NO) }) { Text(stringResource(R.string.theme_light)) }
                TextButton(onClick = { choose(AppCompatDelegate.MODE_NIGHT_YES) }) { Text(stringResource(R.string.theme_dark)) }
            }
        },
        confirmButton = {}
    )
}

/** Sign-in choice: one button per platform. */
@Composable
fun LoginDialog(accountManager: AccountManager, onDismiss: () -> Unit) {
    val activity = currentComponentActivity()
    // The dialog closes right after sign-in is launched. The toast appears later, shown against
    // the activity: Login failed with the error's message, or Login success.
    val signIn = { platform: LoginPlatform ->
        accountManager.launchSignIn(activity, platform) { result ->
            Toast.makeText(activity, result.exceptionOrNull()?.let { "Login failed: ${it.message}" } ?: "Login success", Toast.LENGTH_SHORT).show()
        }
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.login)) },
        text = {
            Column {
                TextButton(onClick = { signIn(LoginPlatform.PLATFORM_GOOGLE) }) { Text("Google") }
                TextButton(onClick = { signIn(LoginPlatform.PLATFORM_FACEBOOK) }) { Text("Facebook") }
                TextButton(onClick = { signIn(LoginPlatform.PLATFORM_APPLE) }) { Text("Apple") }
            }
        },
        confirmButton = {}
    )
}

/** Logout confirmation. */
@Composable
fun LogoutDialog(accountManager: AccountManager, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.logout)) },
        confirmButton = { TextButton(onClick = { accountManager.logout { }; onDismiss() }) { Text(stringResource(R.string.logout)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
    )
}

/** Closes the sign-in and logout dialogs whenever the signed-in user changes. */
suspend fun observeLoginState(
    accountManager: AccountManager,
    activity: ComponentActivity,
    showLoginDialog: MutableState<Boolean>,
    showLogoutDialog: MutableState<Boolean>,
) {
    // collect suspends for as long as the user flow runs. Every emission sets both flags to false,
    // whatever the new user is.
    accountManager.user.collect {
        showLoginDialog.value = false
        showLogoutDialog.value = false
    }
}
