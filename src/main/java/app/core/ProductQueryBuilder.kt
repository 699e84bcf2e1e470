/*
 * Mutable id and type for ProductQuery, which rejects either one that is still null.
 */
package app.core

/** Play Billing: QueryProductDetailsParams.Product.Builder (the constructor's argument is unused). */
class ProductQueryBuilder(@Suppress("UNUSED_PARAMETER") unused: Any?) {
    var productId: String? = null
    var productType: String? = null
}
