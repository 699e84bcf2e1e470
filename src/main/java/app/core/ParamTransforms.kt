package app.core

object ParamTransforms {
    /**
     * The value of each crypto-header param code (SelectorLambda kind 21): 0 the device id, 1 the
     * current time, 2 the app version code; any other code gives an empty string.
     */
    @JvmField
    val joinTransform: (String) -> CharSequence = { code ->
        when (code) {
            CryptoParams.codeZero -> DeviceUtils.getUdid(AppContext.get(), null) ?: "UDID_INVALID"
            CryptoParams.codeOne -> System.currentTimeMillis().toString()
            CryptoParams.codeTwo -> AppVersion.code.toString()
            else -> ""
        }
    }
}
