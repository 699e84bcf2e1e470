package app.core

import com.android.billingclient.api.SkuDetails

/** One subscription product: ProductDetails, or SkuDetails from the legacy query, the other null. */
data class SubProduct(val productDetails: ProductDetails?, val skuDetails: SkuDetails?)
