package app.core

import kotlin.jvm.internal.Lambda

// SelectorLambda kind 21 is the value of a crypto-header param code (CryptoParams joins them through
// ParamTransforms.joinTransform). The other kinds R8 merged into this class (navigation, paging, Room, view tree owners,
// colours; kind 22, a chat message's content, and kinds 23 and 24, a role's order, which nothing in the build asks for)
// stand aside, out of the build, in SelectorLambdaMergedParts.kt.
// Several single-argument lambdas share this class; kind selects which one runs.
class SelectorLambda(val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(destination: Any?): Any? {
        return when (kind) {
            21 -> {
                (destination as String).run {
                    when (this) {
                        // A null UDID is replaced with a fixed marker; an unmatched code gives an
                        // empty string.
                        CryptoParams.codeZero -> DeviceUtils.getUdid(AppContext.get(), UdidCallback())
                            ?: "UDID_INVALID"
                        CryptoParams.codeOne -> System.currentTimeMillis().toString()
                        CryptoParams.codeTwo -> AppVersion.of(AppContext.get()).value.toString()
                        else -> ""
                    }
                }
            }
            else -> throw IllegalArgumentException("SelectorLambda kind $kind stands aside in SelectorLambdaMergedParts.kt")
        }
    }

    /**
     * Each instance's only state is its fixed kind, so a single shared instance per kind is
     * enough.
     */
    companion object Instances {
        @JvmField val paramValue = SelectorLambda(21)
    }
}
