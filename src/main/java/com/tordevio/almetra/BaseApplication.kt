/*
 * BaseApplication is another name for the Hilt-generated class Hilt_AIChatApplication; both denote
 * one type.
 */
package com.tordevio.almetra

typealias BaseApplication = Hilt_AIChatApplication
