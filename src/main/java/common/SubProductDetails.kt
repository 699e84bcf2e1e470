/*
 * Holds, per subscription product, the offers the paywall lists; each offer keeps the token the
 * billing flow needs and the price shown.
 */
package common

import com.android.billingclient.api.ProductDetails

/** One subscription product of the paywall with the offers it shows. */
data class SubProductDetails(val productDetails: ProductDetails, val offers: List<SubOfferDetails>)

/** One offer (base plan) of a subscription product: its token for the billing flow and its first price. */
data class SubOfferDetails(
    val productId: String,
    val basePlanId: String,
    val offerToken: String,
    val formattedPrice: String,
    val billingPeriod: String
) {
    /**
     * Two spaces separate the plan id from the price.
     */
    override fun toString(): String = "$basePlanId  $formattedPrice / $billingPeriod"
}
