package app.core

object ParamTransforms {
    /** The value of each crypto-header param code: SelectorLambda kind 21. */
    @JvmField
    val joinTransform = SelectorLambda.paramValue
}

// Kind 21's names for the build's types: the device id (DeviceUtils.getUdid), the running application (AppContext) and
// the app's version code (AppVersion.code, as SystemInfo.of(context).value).
typealias UdidHelper = DeviceUtils
typealias UdidConfig = UdidCallback
typealias ApplicationProvider = AppContext
typealias SystemInfo = AppVersion
