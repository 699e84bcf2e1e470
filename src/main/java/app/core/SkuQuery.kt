/*
 * Holds a query's product type and id list, both mutable and null until set.
 */
package app.core

/** Play Billing: SkuDetailsParams (the constructor's arguments are unused). */
class SkuQuery(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") unused: Any?) {
    var skuType: String? = null
    var skuList: List<String>? = null
}
