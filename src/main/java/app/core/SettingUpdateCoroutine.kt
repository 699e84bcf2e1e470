package app.core

import com.tordevio.almetra.ui.viewmodel.SettingViewModel

suspend fun settingUpdateCoroutine(
	viewModel: SettingViewModel,
	settingId: Int
) {
	val preferences = viewModel.userPreferences
	// Stores settingId under the preferences' own key.
	preferences.update(preferences.uiModeKey, settingId)
}
