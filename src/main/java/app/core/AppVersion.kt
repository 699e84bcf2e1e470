package app.core

object AppVersion {
    @JvmField
    var name: String? = null
    @JvmField
    var code: Long = 0
    @JvmField
    var clientInfo: String = ""
}
