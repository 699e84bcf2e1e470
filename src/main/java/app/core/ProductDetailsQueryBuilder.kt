/*
 * Holds the product list until ProductDetailsQuery reads it; it stays null until assigned.
 */
package app.core

/** Play Billing: QueryProductDetailsParams.Builder (the constructor's argument is unused). */
class ProductDetailsQueryBuilder(@Suppress("UNUSED_PARAMETER") unused: Any?) {
    var productList: List<ProductQuery>? = null
}
