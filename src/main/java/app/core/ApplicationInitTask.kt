package app.core

import android.app.Application

/** The application's blocking init step (a suspend lambda run by CoroutineUtils.runBlockingTask). */
typealias ApplicationInitTask = StartupCoroutine

/** The owner the init step is created with: the application. */
typealias StartupHost = Application
