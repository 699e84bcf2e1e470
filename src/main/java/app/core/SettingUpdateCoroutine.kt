package app.core

import com.tordevio.almetra.ui.viewmodel.SettingViewModel

suspend fun settingUpdateCoroutine(
	viewModel: SettingViewModel,
	nightMode: Int
) {
	val preferences = viewModel.userPreferences
	// Stores nightMode under the preferences' own key.
	preferences.update(preferences.uiModeKey, nightMode)
}
