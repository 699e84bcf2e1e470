/*
 * Callback that receives a query's billing result together with the product details it returned.
 */
package app.core

/** Play Billing: receives the answer of a product details query. */
interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: ArrayList<ProductDetails>)
}
