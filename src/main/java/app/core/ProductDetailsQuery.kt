/*
 * Keeps the builder's product list and throws IllegalArgumentException when it is unset;
 * productType reads entry 0, so an empty list throws there.
 */
package app.core

/** Play Billing: QueryProductDetailsParams. All products share one type, the first one's. */
class ProductDetailsQuery(builder: ProductDetailsQueryBuilder) {
    val productList: List<ProductQuery> = requireNotNull(builder.productList) { "Product list must be set." }
    val productType: String get() = productList[0].productType
}
