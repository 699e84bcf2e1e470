package app.core

// Stands in for the Facebook SDK's R8-renamed names the app uses: AccessToken.w is its token,
// FacebookLoginResult is com.facebook.login.LoginResult (stand-in in stubs/com/facebook/login).

typealias FacebookLoginResult = com.facebook.login.LoginResult

val com.facebook.login.AccessToken.w: String get() = token
