/*
 * Collects the id list and product type, both null until assigned.
 */
package app.core

/** Play Billing: SkuDetailsParams.Builder (the constructor's argument is unused). */
class SkuQueryBuilder(@Suppress("UNUSED_PARAMETER") unused: Any?) {
    var skuList: List<String>? = null
    var skuType: String? = null
}
