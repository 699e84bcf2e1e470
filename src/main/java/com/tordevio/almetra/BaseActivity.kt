package com.tordevio.almetra

/**
 * The base of the debug screen: its Hilt-generated superclass (which extends AppCompatActivity,
 * the base named in DebugActivity's @AndroidEntryPoint), as Hilt's Gradle plugin would make it.
 */
typealias BaseActivity = Hilt_DebugActivity
