// Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing Library): the
// parameters of one purchase flow. The read members are the ones the app's inlined library code reads.
package com.android.billingclient.api

class BillingFlowParams private constructor(builder: Builder) {
    val skuDetailsList: List<SkuDetails> = builder.skuDetails?.let { listOf(it) } ?: emptyList()
    val productDetailsParamsList: List<ProductDetailsParams> = builder.productDetailsParamsList
    val subscriptionUpdateParams: SubscriptionUpdateParams =
        builder.subscriptionUpdateParams ?: SubscriptionUpdateParams.newBuilder().build()
    val accountId: String? = builder.accountId
    val profileId: String? = builder.profileId
    /**
     * Always false, and profileId always null, because this Builder has no setters for them,
     * unlike the library's.
     */
    val vrPurchaseFlow: Boolean = false
    val offerPersonalized: Boolean = false

    class Builder {
        internal var skuDetails: SkuDetails? = null
        internal var productDetailsParamsList: List<ProductDetailsParams> = emptyList()
        internal var subscriptionUpdateParams: SubscriptionUpdateParams? = null
        internal var accountId: String? = null
        internal var profileId: String? = null

        fun setSkuDetails(details: SkuDetails) = apply { skuDetails = details }
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetailsParamsList = ArrayList(list) }
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) = apply { subscriptionUpdateParams = params }
        fun setObfuscatedAccountId(id: String) = apply { accountId = id }

        fun build(): BillingFlowParams {
            // Giving both SkuDetails and ProductDetailsParams passes here, where the library's
            // build rejects that.
            require(skuDetails != null || productDetailsParamsList.isNotEmpty()) { "Details of the products must be provided." }
            return BillingFlowParams(this)
        }
    }

    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String) {
        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun setOfferToken(token: String) = apply { offerToken = token }
            fun build() = ProductDetailsParams(
                requireNotNull(productDetails) { "ProductDetails is required for constructing ProductDetailsParams." },
                requireNotNull(offerToken) { "offerToken is required for constructing ProductDetailsParams." }
            )
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class SubscriptionUpdateParams private constructor(
        val oldPurchaseToken: String?,
        private val replacement: Int
    ) {
        val originalExternalTransactionId: String? = null
        fun replacementMode(): Int = replacement
        /**
         * Always 0, as this Builder has no proration setter, unlike the library's.
         */
        fun prorationMode(): Int = 0

        class Builder {
            private var oldPurchaseToken: String? = null
            private var replacementMode = 0
            fun setOldPurchaseToken(token: String) = apply { oldPurchaseToken = token }
            fun setSubscriptionReplacementMode(mode: Int) = apply { replacementMode = mode }
            fun build() = SubscriptionUpdateParams(oldPurchaseToken, replacementMode)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
