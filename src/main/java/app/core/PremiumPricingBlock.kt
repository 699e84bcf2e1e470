/*
 * Draws one of two parts of the premium screen, as a composable lambda that takes a UiComposer and
 * a changed mask. The first constructor sets mode 0, which forwards the stored plan, position,
 * callback, style and flags to premiumActivity.showPlanItem. The second constructor sets mode 1,
 * and any mode other than 0 draws a pricing block. That block has a title and an optional discount
 * spinner, followed either by a billed line, a price, a weekly line and an icon, or by just the
 * plain price. Fields hold different types in each mode, so the casts in invoke depend on which
 * constructor ran.
 */
package app.core

import com.tordevio.almetra.R
import com.tordevio.almetra.ui.sub.PremiumActivity
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * mode 0: 플랜 항목을 다시 그린다.
 * mode 1: 상품 정보로 가격 블록(제목, 할인, 가격, 아이콘)을 그린다.
 */
class PremiumPricingBlock : Lambda<Unit>, Function2<UiComposer, Int, Unit> {
    /**
     * Selects the invoke branch and is fixed by the constructor that ran.
     */
    val mode: Int
    val premiumActivity: PremiumActivity
    /**
     * Holds a PlanSelection in mode 0 and a PremiumStyleFactory in mode 1.
     */
    val subject: Any
    /**
     * Only mode 0 reads it; the second constructor sets it to 0.
     */
    val position: Int
    /**
     * Holds the onSelect callback in mode 0 and a Function0 in mode 1.
     */
    val contentYOffset: Function<*>
    /**
     * Holds a PlanItemStyle in mode 0 and, in mode 1, the PremiumProductInfo that supplies every
     * text and price.
     */
    val offset: Any
    /**
     * Holds changedFlags in mode 0; in mode 1 it is compared with scaleFactor to choose text
     * colors.
     */
    val fontSpacing: Int
    /**
     * Holds defaultFlags in mode 0, which are passed unchanged to showPlanItem; in mode 1 it is
     * the other side of the color comparison.
     */
    val scaleFactor: Int

    /**
     * Builds the plan-item drawer and fills every field; the arity of 2 given to Lambda matches
     * invoke's two parameters.
     */
    constructor(
        premiumActivity: PremiumActivity,
        plan: PlanSelection,
        position: Int,
        onSelect: Function1<*, *>,
        itemStyle: PlanItemStyle,
        changedFlags: Int,
        defaultFlags: Int
    ) : super(2) {
        mode = 0
        this.premiumActivity = premiumActivity
        subject = plan
        this.position = position
        contentYOffset = onSelect
        offset = itemStyle
        fontSpacing = changedFlags
        scaleFactor = defaultFlags
    }

    /**
     * Builds the pricing drawer; no position is supplied here, so it is set to 0.
     */
    constructor(
        styleFactory: PremiumStyleFactory,
        contentYOffset: Function0<*>,
        offset: PremiumProductInfo,
        fontSpacing: Int,
        scaleFactor: Int,
        premiumActivity: PremiumActivity
    ) : super(2) {
        mode = 1
        subject = styleFactory
        this.contentYOffset = contentYOffset
        this.offset = offset
        this.fontSpacing = fontSpacing
        this.scaleFactor = scaleFactor
        this.premiumActivity = premiumActivity
        position = 0
    }

    /**
     * Stored callbacks are cast to Function1 of Any?, hence the suppression; each cast holds only
     * because each constructor stores the types that its mode expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: UiComposer, changed: Int) {
        val mode = mode
        val fontSpacing = fontSpacing
        val data = offset
        val target = subject
        when (mode) {
            0 -> {
                // The stored flags go through ComposeFlags.update with bit 0 set, while
                // scaleFactor is passed as is.
                premiumActivity.showPlanItem(
                    target as PlanSelection,
                    position,
                    contentYOffset as Function1<Any?, Unit>,
                    data as PlanItemStyle,
                    composer,
                    ComposeFlags.update(fontSpacing or 1),
                    scaleFactor
                )
                return
            }
            else -> {
                // 변경된 입력이 없고 건너뛸 수 있으면 그리지 않는다
                if (((changed and 0xb) xor 2) == 0) {
                    // The composer is asked whether it is skipping only after the mask test
                    // passes; on a skip the group ends at once, so the cache reset and all drawing
                    // below are left out.
                    val skipComposer = composer as UiComposerImpl
                    if (skipComposer.isSkipping()) {
                        skipComposer.skipToGroupEnd()
                        return
                    }
                }
                // Each draw clears the factory's cache and resets its counter before any holder is
                // created.
                val styleFactory = target as PremiumStyleFactory
                styleFactory.cache.clear()
                styleFactory.counter = 0
                // The StyleCache is created on the first draw and kept on the factory for later
                // draws.
                var styleCache = styleFactory.styleCache
                if (styleCache == null) {
                    styleCache = StyleCache(styleFactory)
                    styleFactory.styleCache = styleCache
                }

                // Six holders are made in a fixed order, one per element: title, spinner, billed
                // line, price, weekly line and icon. The primary and tertiary holders are also
                // read by the remembered callbacks below.
                val primaryStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()
                val secondaryStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()
                val tertiaryStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()
                val originStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()
                val sourceStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()
                val borderStyleHolder = (styleCache.factory as PremiumStyleFactory).createColorHolder()

                val product = data as PremiumProductInfo
                // The title reads its string resource through the composer and is drawn in the
                // theme's primary color at 22 sp, weight 600.
                PremiumTextComposable.Text(
                    StringResources.getString(product.titleRes, composer),
                    PremiumStyleFactory.style(
                        PremiumBorderShape.empty,
                        primaryStyleHolder,
                        ComposeModifierFn.titleConstraints
                    ),
                    0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    TextStyleSpec(
                        ColorThemes.colors(composer).primary,
                        FloatMath.sp(
                            22
                        ),
                        FontWeightSpec(
                            600
                        ),
                        null,
                        0L,
                        null,
                        null,
                        FloatMath.sp(24),
                        16646136
                    ),
                    composer,
                    0,
                    0,
                    65532
                )

                // Only discounts from 1 to 99 are kept; null, 0, 100 or negative values leave
                // discountProgress null, and no spinner is drawn.
                val discountProgress =
                    product.discount?.takeIf {
                        it in 1..99
                    }

                val composerImpl = composer as UiComposerImpl
                // The spinner sits in its own replaceable group, so the slot layout after it is
                // the same whether or not it appears.
                composerImpl.startReplaceableGroup(-1689775993)
                if (discountProgress != null) {
                    premiumActivity.showSpinner(
                        PremiumStyleFactory.style(
                            androidx.compose.foundation.layout.c.g(PremiumBorderShape.empty, 60),
                            secondaryStyleHolder,
                            ComposeModifierFn.badgeConstraints
                        ),
                        null,
                        discountProgress,
                        composer,
                        4096,
                        2
                    )
                }
                composerImpl.endReplaceableGroup(false)

                val normalPrice = product.priceLabel
                // shouldShowPromoPrice is true for any non-empty priceLabel.
                val shouldShowPromoPrice = normalPrice != null && normalPrice.length > 0
                var weeklyPrice = product.weeklyPrice
                // hasPromoPrice also needs weeklyPrice to equal that label, for example both
                // "4.99". It is computed before weeklyPrice is reassigned, so the icon choice uses
                // the original weekly price.
                val hasPromoPrice = weeklyPrice == normalPrice && shouldShowPromoPrice
                val pricePrefix = product.pricePrefix

                // The detailed layout needs both a non-blank prefix and a non-blank weeklyPrice;
                // otherwise only product.price is drawn.
                if (pricePrefix != null && !StringChecks.isBlank(pricePrefix) && weeklyPrice != null && !StringChecks.isBlank(weeklyPrice)) {
                    composerImpl.startReplaceableGroup(-1689775007)
                    // The billed line fills price_billed_yearly with product.price.
                    val billedText = StringResources.getString(
                        R.string.price_billed_yearly,
                        arrayOf<Any?>(
                            product.price
                        ),
                        composer
                    )
                    val billedStyle = TextStyleSpec(
                        ColorThemes.colors(composer).secondary,
                        FloatMath.sp(
                            12
                        ),
                        FontWeightSpec(
                            600
                        ),
                        null,
                        0L,
                        null,
                        MyStyle(
                            3
                        ),
                        FloatMath.sp(16),
                        16613368
                    )
                    // The billed line's callback is remembered across recompositions; it is
                    // rebuilt only when primaryStyleHolder changes or when no value is stored yet.
                    composerImpl.startReplaceableGroup(1157296644)
                    val titleChanged = composerImpl.changed(primaryStyleHolder)
                    var billedConstraints = composerImpl.rememberedValue()
                    val empty = ComposerSentinels.empty
                    if (titleChanged || billedConstraints === empty) {
                        billedConstraints = AnchorCallback(primaryStyleHolder, 0)
                        composerImpl.updateRememberedValue(billedConstraints)
                    }
                    composerImpl.endReplaceableGroup(false)
                    PremiumTextComposable.Text(
                        billedText,
                        PremiumStyleFactory.style(
                            PremiumBorderShape.empty,
                            originStyleHolder,
                            billedConstraints as Function1<Any?, Unit>
                        ),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        billedStyle,
                        composer,
                        0,
                        0,
                        65532
                    )

                    if (shouldShowPromoPrice) {
                        // With a non-empty label, the shown price becomes prefix plus label, so
                        // "$" and "1.99" give "$1.99"; with an empty label, weeklyPrice is shown
                        // as it is.
                        weeklyPrice = pricePrefix + normalPrice
                    }

                    val priceColor: Long
                    // Equal fontSpacing and scaleFactor select onPrimary and anything else selects
                    // onSurface; each branch opens its own group, so the two cases keep separate
                    // slots.
                    if (fontSpacing == scaleFactor) {
                        composerImpl.startReplaceableGroup(-1689773763)
                        priceColor = ColorThemes.colors(
                            composer
                        ).onPrimary
                    } else {
                        composerImpl.startReplaceableGroup(-1689773730)
                        priceColor = ColorThemes.colors(
                            composer
                        ).onSurface
                    }
                    composerImpl.endReplaceableGroup(false)
                    val priceStyle = TextStyleSpec(
                        priceColor,
                        FloatMath.sp(
                            32
                        ),
                        FontWeightSpec(
                            600
                        ),
                        null,
                        0L,
                        null,
                        null,
                        FloatMath.sp(38),
                        16646136
                    )
                    composerImpl.startReplaceableGroup(511388516)
                    // or does not short-circuit, so both changed calls run on every pass and the
                    // composer sees the same sequence of calls each time.
                    val priceChanged = composerImpl.changed(originStyleHolder) or composerImpl.changed(primaryStyleHolder)
                    var priceConstraints = composerImpl.rememberedValue()
                    if (priceChanged || priceConstraints === empty) {
                        // The price callback depends on both holders and is rebuilt when either
                        // one changes.
                        priceConstraints = LambdaCallbackFactory(11, originStyleHolder, primaryStyleHolder)
                        composerImpl.updateRememberedValue(priceConstraints)
                    }
                    composerImpl.endReplaceableGroup(false)
                    PremiumTextComposable.Text(
                        weeklyPrice,
                        PremiumStyleFactory.style(
                            PremiumBorderShape.empty,
                            tertiaryStyleHolder,
                            priceConstraints as Function1<Any?, Unit>
                        ),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        priceStyle,
                        composer,
                        0,
                        0,
                        65532
                    )

                    val weekText = StringResources.getString(
                        R.string.every_week,
                        composer
                    )
                    val weekColor: Long
                    // The weekly line follows the same color rule as the price.
                    if (fontSpacing == scaleFactor) {
                        composerImpl.startReplaceableGroup(-1689773003)
                        weekColor = ColorThemes.colors(
                            composer
                        ).onPrimary
                    } else {
                        composerImpl.startReplaceableGroup(-1689772970)
                        weekColor = ColorThemes.colors(
                            composer
                        ).onSurface
                    }
                    composerImpl.endReplaceableGroup(false)
                    val weekStyle = TextStyleSpec(
                        weekColor,
                        FloatMath.sp(
                            18
                        ),
                        FontWeightSpec(
                            600
                        ),
                        null,
                        0L,
                        null,
                        null,
                        FloatMath.sp(23),
                        16646136
                    )
                    composerImpl.startReplaceableGroup(1157296644)
                    // The weekly line's callback is tied to tertiaryStyleHolder, the price's
                    // holder, and is rebuilt only when that holder changes.
                    val tertiaryChanged = composerImpl.changed(tertiaryStyleHolder)
                    var weekConstraints = composerImpl.rememberedValue()
                    if (tertiaryChanged || weekConstraints === empty) {
                        weekConstraints = AnchorCallback(tertiaryStyleHolder, 1)
                        composerImpl.updateRememberedValue(weekConstraints)
                    }
                    composerImpl.endReplaceableGroup(false)
                    PremiumTextComposable.Text(
                        weekText,
                        PremiumStyleFactory.style(
                            PremiumBorderShape.empty,
                            sourceStyleHolder,
                            weekConstraints as Function1<Any?, Unit>
                        ),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        weekStyle,
                        composer,
                        0,
                        0,
                        65532
                    )

                    // hasPromoPrice picks ic_gpt35; otherwise ic_gpt4 is used.
                    val icon = ImageResource.load(
                        if (hasPromoPrice) R.drawable.ic_gpt35 else R.drawable.ic_gpt4,
                        composer
                    )
                    androidx.compose.foundation.a.c(
                        icon,
                        null,
                        PremiumStyleFactory.style(
                            PremiumBorderShape.empty,
                            borderStyleHolder,
                            ComposeModifierFn.iconConstraints
                        ),
                        null,
                        ImageScales.iconScale,
                        0.0f,
                        null,
                        composer,
                        24632,
                        104
                    )

                    // Closes the group opened when the detailed branch began.
                    composerImpl.endReplaceableGroup(false)
                } else {
                    // The fallback shows product.price alone at 32 sp in the primary color. It has
                    // its own group key, so it shares no slots with the detailed branch.
                    composerImpl.startReplaceableGroup(-1689772180)
                    PremiumTextComposable.Text(
                        product.price,
                        PremiumStyleFactory.style(
                            PremiumBorderShape.empty,
                            tertiaryStyleHolder,
                            ComposeModifierFn.priceConstraints
                        ),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        TextStyleSpec(
                            ColorThemes.colors(composer).primary,
                            FloatMath.sp(
                                32
                            ),
                            FontWeightSpec(
                                600
                            ),
                            null,
                            0L,
                            null,
                            null,
                            FloatMath.sp(39),
                            16646136
                        ),
                        composer,
                        0,
                        0,
                        65532
                    )
                    composerImpl.endReplaceableGroup(false)
                }
                return
            }
        }
    }
}
