package com.tordevio.almetra.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.core.UserPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The settings screen's model: the user preferences the theme choice is saved in. */
@HiltViewModel
class SettingViewModel @Inject constructor(val userPreferences: UserPreferences) : ViewModel()
