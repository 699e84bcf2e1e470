/*
 * Copies id and type from the builder; if either is left null, requireNotNull throws
 * IllegalArgumentException with its message.
 */
package app.core

/** Play Billing: QueryProductDetailsParams.Product. Id and type must be set on the builder. */
class ProductQuery(builder: ProductQueryBuilder) {
    val productId: String = requireNotNull(builder.productId) { "Product id must be provided." }
    val productType: String = requireNotNull(builder.productType) { "Product type must be provided." }
}
