package app.core

/** One priced offer of a subscription product as the paywall lists it (ProductStatusCollector builds these). */
data class PremiumProductInfo(
    val basePlanId: String,
    val days: Int,
    val price: String,
    val priceRaw: Long,
    val priceAmount: String,
    val priceStr: String,
    val monthlyPriceStr: String,
    val period: String,
    val paymentPeriod: String,
    val isTrialOffer: Boolean,
    val isGooglePlay: Boolean,
    val isSubscription: Boolean = true
)

/** A product's offers; PremiumViewModel.filterPurchases narrows a copy. */
data class PremiumProductGroup(var products: List<PremiumProductInfo>?)

/** The purchase flow state before any purchase is started. */
object InitialPurchaseState
