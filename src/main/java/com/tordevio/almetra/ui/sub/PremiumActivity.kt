/*
 * Shows a subscription paywall with two tabs, each listing one product's offers, plus a loading
 * page, a retry page and a close button. onCreate records the caller's source, picks the opening
 * tab and hosts showPremiumScreen, which collects PremiumViewModel flows and picks one of three
 * pages. Tab choice moves in a loop: switcher taps scroll the pager, the pager reports its current
 * page to onTabChanged, and the view model's selectedIndex comes back as the tab every child
 * draws. Offer taps and the subscribe button also go through the view model, and a true value on
 * subscribeSuccess closes the activity.
 */
package com.tordevio.almetra.ui.sub

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.tordevio.almetra.BuildConfig
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import app.core.SubscriptionReporter
import app.core.BillingRepository
import app.core.LegalLinkOpener
import common.ClickableContainer
import common.LoadingDialog
import common.ObserveLifecycle
import common.PageState
import common.SubOfferDetails
import common.SubProductDetails
import common.appColors
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class PremiumActivity : Hilt_PremiumActivity() {

    companion object {
        /** Opens the paywall from [activity] with the page it came from. */
        @JvmStatic
        fun start(activity: Activity, source: String) {
            // Adds only the "from" extra, which onCreate reads back and stores on
            // billingRepository.
            activity.startActivity(Intent(activity, PremiumActivity::class.java).putExtra("from", source))
        }
    }

    /**
     * Its user flow is collected in showPremiumScreen, and the current value is passed to
     * subscribe on each tap.
     */
    @Inject lateinit var accountManager: AccountManager
    /**
     * onCreate writes the caller's source onto it before any content composes.
     */
    @Inject lateinit var billingRepository: BillingRepository

    override fun finish() {
        super.finish()
        // overridePendingTransition must come right after the finish call to take effect; the
        // screen returned to gets no_anim and this one leaves with slide_in_bottom.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_in_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so from is never null when it is stored,
        // reported or passed to the view model.
        val from = intent.getStringExtra("from").orEmpty()
        // start does not set this extra, so it is false unless a caller adds it; true makes the
        // effect below open the second tab.
        val isPro = intent.getBooleanExtra("is_pro", false)
        billingRepository.from = from
        // Lets content draw under the system bars, which is why the close button adds
        // statusBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // With no navigation graph, hiltViewModel scopes the view model to this activity, so
            // the screen and the top bar share one instance.
            val premiumViewModel: PremiumViewModel = hiltViewModel()
            LaunchedEffect(Unit) {
                // Runs once when the content first composes and picks the second tab for "is_pro"
                // callers. The pager's first page follows selectedIndex, so this sets which page opens.
                premiumViewModel.onTabChanged(if (isPro) 1 else 0)
            }
            // The top bar is the later child, so it draws above the full-screen content.
            Box(modifier = Modifier.fillMaxSize()) {
                showPremiumScreen(
                    modifier = Modifier.fillMaxSize(),
                    viewModel = premiumViewModel,
                    from = from
                )
                showTopBar(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(16.dp),
                    premiumViewModel = premiumViewModel,
                    from = from
                )
            }
        }
    }

    /**
     * Recomposes whenever any collected flow changes, and each pass shows exactly one of three
     * pages inside the Box.
     */
    @Composable
    fun showPremiumScreen(modifier: Modifier = Modifier, viewModel: PremiumViewModel, from: String) {
        // Products load on create, premium status is checked again on every resume, and
        // onPageClose receives the source on destroy.
        ObserveLifecycle(
            onCreate = { viewModel.getAllProducts() },
            onResume = { viewModel.checkPremiumStatus() },
            onDestroy = { viewModel.onPageClose(from) }
        )
        val accountInfo = accountManager.user.collectAsState()
        val basicProductDetails = viewModel.basicProductDetails.collectAsState()
        val proProductDetails = viewModel.proProductDetails.collectAsState()
        val isSubscribing = viewModel.isSubscribing.collectAsState()
        val isLoading = viewModel.isLoading.collectAsState()
        val selectedTab = viewModel.selectedIndex.collectAsState()
        val basicOfferIndex = viewModel.basicOfferIndex.collectAsState()
        val proOfferIndex = viewModel.proOfferIndex.collectAsState()
        // Both flags live in remember, so each report fires at most once while this composable
        // stays in composition.
        val detailExposed = remember { mutableStateOf(false) }
        val retryExposed = remember { mutableStateOf(false) }
        // Report the detail exposure once, as soon as basic offers are available
        if (!detailExposed.value) {
            val offers = basicProductDetails.value?.offers
            if (offers != null && offers.isNotEmpty()) {
                detailExposed.value = true
                SubscriptionReporter.report("subscription_page_detail_exposure", from)
            }
        }
        // Written during composition by the branches below; only the loading branch reads it, and
        // it skips itself once the page has reached Empty.
        val pageState = remember { mutableStateOf(PageState.NONE) }
        // Keyed on the view model, so the collector starts once and survives recompositions; any
        // true emission closes the paywall through the overridden finish and its slide animation.
        LaunchedEffect(viewModel) {
            viewModel.subscribeSuccess.collect { success ->
                if (success) finish()
            }
        }
        // offerCount is null while details are missing and is printed that way.
        val offerCount = basicProductDetails.value?.offers?.size
        val loading = isLoading.value
        // Only the debug_for_local flavor logs here, once per recomposition, with the offer count
        // and loading flag.
        if (BuildConfig.FLAVOR == "debug_for_local") {
            Log.d(
                "PremiumActivity",
                "PremiumScreen \u7ec4\u4ef6\u91cd\u7ec4\uff1a basicProduct: $offerCount, isLoading: $loading"
            )
        }

        Box(modifier = modifier) {
            // The offer screen wins whenever basic offers exist, even during a reload. Pro details
            // are read with !!, so this branch expects them to be set whenever basic offers are.
            if (basicProductDetails.value != null && basicProductDetails.value!!.offers.isNotEmpty()) {
                // Remembered inside this branch, so the flag starts false again if the branch
                // leaves composition and comes back; LoadingDialog and subscribe share this one
                // MutableState.
                val showLoadingDialog = remember { mutableStateOf(false) }
                LoadingDialog(showLoadingDialog)
                // onClickSubscribe reads the tab at tap time and pairs it with that tab's offer
                // index: with tab 1 and proOfferIndex 2, subscribe gets proProductDetails and 2.
                showSubscriptionScreen(
                    basicDetails = basicProductDetails.value!!,
                    proDetails = proProductDetails.value!!,
                    isSubscribing = isSubscribing.value,
                    currentTab = selectedTab.value,
                    basicOfferIndex = basicOfferIndex.value,
                    proOfferIndex = proOfferIndex.value,
                    onOfferSelected = { tab, offerIndex -> viewModel.onOfferSelected(tab, offerIndex) },
                    onClickSubscribe = {
                        val details = if (selectedTab.value == 0) basicProductDetails.value else proProductDetails.value
                        val offerIndex = if (selectedTab.value == 0) basicOfferIndex.value else proOfferIndex.value
                        viewModel.subscribe(
                            this@PremiumActivity,
                            details,
                            offerIndex,
                            from,
                            accountInfo.value,
                            showLoadingDialog
                        )
                    },
                    onCurrentSelect = { tab -> viewModel.onTabChanged(tab) }
                )
                // Recording Sub instead of Empty means a later load with no offers shows the
                // spinner page again rather than the retry page.
                pageState.value = PageState.Sub
            } else if (isLoading.value && pageState.value != PageState.Empty) {
                // Reached only while loading with no offers and before any error page has been
                // shown.
                showLoading()
                pageState.value = PageState.Loading
            } else {
                val clickRetry = {
                    viewModel.getAllProducts()
                }
                // Once pageState is Empty, later loads stay on this page: a retry sets isLoading,
                // the loading branch is skipped, and this page shows a spinner in place of its
                // button.
                showLoadError(
                    clickRetry = clickRetry,
                    isLoading = isLoading.value
                )
                // The retry exposure is reported the first time this page appears, not on each
                // retry.
                if (!retryExposed.value) {
                    retryExposed.value = true
                    SubscriptionReporter.report("subscription_page_retry_exposure", from)
                }
                pageState.value = PageState.Empty
            }
        }
    }

    @Composable
    fun showTopBar(modifier: Modifier = Modifier, premiumViewModel: PremiumViewModel, from: String) {
        // A 40dp circle whose whole area is the tap target that closes the activity.
        Surface(
            modifier = modifier.size(40.dp),
            shape = CircleShape,
            color = appColors().buttonBackground
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { finish() }
            )
        }
    }

    @Composable
    fun showOfferList(
        basicProductDetails: SubProductDetails,
        proProductDetails: SubProductDetails,
        currentTab: Int,
        basicOfferIndex: Int,
        proOfferIndex: Int,
        onOfferSelected: (Int, Int) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the current tab's offers are listed, and the tab number sent back is fixed per
            // branch: 0 for basic, 1 for pro.
            if (currentTab == 0) {
                // The remember keyed on the callback and idx keeps one lambda per row while both
                // stay the same; the lambda ignores its Int argument and sends idx.
                basicProductDetails.offers.forEachIndexed { idx, subOffer ->
                    showOfferItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 39.dp),
                        subOfferDetails = subOffer,
                        index = idx,
                        selectedIndex = basicOfferIndex,
                        onOfferSelected = remember(onOfferSelected, idx) { { _: Int -> onOfferSelected(0, idx) } }
                    )
                }
            } else {
                proProductDetails.offers.forEachIndexed { idx, subOffer ->
                    showOfferItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 39.dp),
                        subOfferDetails = subOffer,
                        index = idx,
                        selectedIndex = proOfferIndex,
                        onOfferSelected = remember(onOfferSelected, idx) { { _: Int -> onOfferSelected(1, idx) } }
                    )
                }
            }
        }
    }

    @Composable
    fun showOfferItem(
        modifier: Modifier = Modifier,
        subOfferDetails: SubOfferDetails,
        index: Int,
        selectedIndex: Int,
        onOfferSelected: (Int) -> Unit
    ) {
        // The 3dp accent border marks the row whose index equals selectedIndex; every other row
        // has no border.
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(12.dp),
            color = appColors().surface,
            shadowElevation = 2.dp,
            border = if (selectedIndex == index) BorderStroke(3.dp, appColors().accent) else null
        ) {
            // The whole padded box takes taps and reports this row's own index.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOfferSelected(index) }
                    .padding(16.dp)
            ) {
                // The label is the offer object's toString, so what appears depends on how
                // SubOfferDetails renders itself.
                Text(
                    text = subOfferDetails.toString(),
                )
            }
        }
    }

    @Composable
    fun showActionButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
        // RoundedCornerShape(50) is a percentage, which gives fully round ends at the 36dp height.
        Button(
            onClick = onClick,
            modifier = modifier.height(36.dp),
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(
                containerColor = appColors().buttonBackground
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                text = text
            )
        }
    }

    @Composable
    fun showBenefits(modifier: Modifier = Modifier, isPremium: Boolean, isLoading: Boolean) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    start = 40.dp,
                    end = 24.dp
                )
        ) {
            // isLoading picks between two sets of strings; showSubscriptionScreen passes true on
            // the second tab, so the _4 resources appear there.
            Text(
                text = stringResource(
                    when (isLoading) {
                        true -> R.string.unlimited_chat_text_4
                        false -> R.string.unlimited_chat_text
                    }
                ),
                style = TextStyle(
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(
                    when (isLoading) {
                        true -> R.string.access_all_bots_4
                        false -> R.string.access_all_bots
                    }
                ),
                style = TextStyle(
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(
                    when (isLoading) {
                        true -> R.string.ad_free_experience_4
                        false -> R.string.ad_free_experience
                    }
                ),
                style = TextStyle(
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            )
        }
    }

    @Composable
    fun showSubscriptionScreen(
        modifier: Modifier = Modifier,
        basicDetails: SubProductDetails,
        proDetails: SubProductDetails,
        isSubscribing: Boolean,
        currentTab: Int,
        basicOfferIndex: Int,
        proOfferIndex: Int,
        onOfferSelected: (Int, Int) -> Unit,
        onClickSubscribe: () -> Unit,
        onCurrentSelect: (Int) -> Unit
    ) {
        // Debug-flavor log that marks each recomposition of this screen.
        if (BuildConfig.FLAVOR == "debug_for_local") {
            Log.d("PremiumActivity", "SubscriptionScreen \u91cd\u7ec4")
        }
        // True on tab 1; it is passed to showBenefits as isLoading to pick that tab's benefit
        // strings.
        val isGpt4 = currentTab == 1
        ConstraintLayout(modifier = modifier.fillMaxSize()) {
            // The pager is pinned to the top and the button column to the bottom; neither is
            // constrained to the other.
            val (pagerRef, bottomBarRef) = createRefs()
            // The content lambda ignores its page number: both pages draw from currentTab, which
            // the pager keeps in step with the page in view through onCurrentSelect.
            showPageContainer(
                modifier = Modifier.constrainAs(pagerRef) {
                    top.linkTo(parent.top)
                },
                index = currentTab,
                onTabChangeView = onCurrentSelect
            ) { _ ->
                Column(modifier = Modifier.fillMaxSize()) {
                    showBenefits(isPremium = isSubscribing, isLoading = isGpt4)
                    Spacer(modifier = Modifier.height(24.dp))
                    showOfferList(
                        basicProductDetails = basicDetails,
                        proProductDetails = proDetails,
                        currentTab = currentTab,
                        basicOfferIndex = basicOfferIndex,
                        proOfferIndex = proOfferIndex,
                        onOfferSelected = onOfferSelected
                    )
                }
            }
            Column(
                modifier = Modifier.constrainAs(bottomBarRef) {
                    bottom.linkTo(parent.bottom)
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                showSubscribeButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    isSubscribing = isSubscribing,
                    onClickSubscribe = onClickSubscribe
                )
                showLegalLinks(
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
        }
    }

    @Composable
    fun showSubscribeButton(modifier: Modifier = Modifier, isSubscribing: Boolean, onClickSubscribe: () -> Unit) {
        // The click is wrapped in a lambda remembered on onClickSubscribe, so a new callback
        // replaces the wrapper.
        ClickableContainer(
            remember(onClickSubscribe) { { onClickSubscribe() } },
            modifier.height(52.dp)
        ) {
            // While a purchase is in progress, a 24dp spinner is shown instead of the label.
            if (isSubscribing) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                Text(
                    text = "Subscribe",
                )
            }
        }
    }

    @Composable
    fun showSpinner(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(6.dp), iconRes: Int) {
        // One full turn every 3000ms, repeated without end; linear easing keeps the speed
        // constant, so the wrap from 360 back to 0 shows no pause.
        val rotation = rememberInfiniteTransition(label = "rotation")
        val angle by rotation.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 3000, easing = LinearEasing)),
            label = "angle"
        )
        Surface(
            modifier = modifier,
            shape = shape,
            color = appColors().tabBackground
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.rotate(angle)
            )
        }
    }

    @Composable
    fun showLoading(modifier: Modifier = Modifier) {
        // Uses the container's defaults, index 0 and a no-op tab callback, so the first header
        // image shows and switcher taps only scroll the pager.
        showPageContainer(
            modifier = modifier.fillMaxSize()
        ) { _ ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }

    @Composable
    fun showLoadError(
        modifier: Modifier = Modifier,
        clickRetry: () -> Unit,
        isLoading: Boolean
    ) {
        // Uses the same defaults as showLoading; while isLoading is true, a spinner is shown in
        // place of the retry button.
        showPageContainer(
            modifier = modifier.fillMaxSize()
        ) { _ ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                if (isLoading) {
                    CircularProgressIndicator()
                } else {
                    Button(onClick = clickRetry) {
                        Text(text = "Retry")
                    }
                }
            }
        }
    }

    @Composable
    fun showModelSwitcher(modifier: Modifier = Modifier, index: Int, onTabChangeView: (Int) -> Unit) {
        // The transition's target is whether tab 1 is chosen, so both dp values animate together
        // from this one Boolean.
        val transition = updateTransition(targetState = index == 1, label = null)
        // At tab 0 the indicator is 108dp wide at 4dp, over the first button inside the 4dp
        // padding; at tab 1 it is 84dp wide at 112dp, matching the second button's width.
        val indicatorOffset by transition.animateDp(label = "change_offset") { if (it) 112.dp else 4.dp }
        val indicatorWidth by transition.animateDp(label = "change_width") { if (it) 84.dp else 108.dp }
        // Track with a sliding indicator beneath the two tab buttons
        Box(
            modifier = Modifier
                .size(200.dp, 52.dp)
                .background(appColors().surface, RoundedCornerShape(50)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Drawn before the buttons, so it sits behind them; at 44dp tall inside the 52dp
            // track, which centers it vertically, it leaves 4dp above and below.
            Surface(
                modifier = Modifier
                    .width(indicatorWidth)
                    .height(44.dp)
                    .offset(x = indicatorOffset, y = 0.dp),
                shape = RoundedCornerShape(22.dp),
                color = appColors().accent
            ) {}
            Box(
                modifier = Modifier
                    .size(200.dp, 52.dp)
                    .padding(4.dp)
            ) {
                // Taps only send a page number up; showPageContainer turns that into a pager
                // scroll, and the tab state changes when the pager reports its new page.
                ClickableContainer(
                    onClick = remember(onTabChangeView) { { onTabChangeView(0) } },
                    modifier = Modifier
                        .width(108.dp)
                        .fillMaxHeight(),
                    color = appColors().tabBackground
                ) {
                    Text(
                        text = "GPT-3.5",
                        fontWeight = if (index == 0) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
                // Offset 112dp inside the padded box: the first button's 108dp plus a 4dp gap.
                ClickableContainer(
                    onClick = remember(onTabChangeView) { { onTabChangeView(1) } },
                    modifier = Modifier
                        .width(84.dp)
                        .fillMaxHeight()
                        .offset(x = 112.dp, y = 0.dp),
                    color = appColors().tabBackground
                ) {
                    Text(
                        text = "GPT-4",
                        fontWeight = if (index == 1) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun showPageContainer(
        modifier: Modifier = Modifier,
        index: Int = 0,
        onTabChangeView: (Int) -> Unit = {},
        content: @Composable (Int) -> Unit
    ) {
        // Two pages. initialPage is read only when the state is first created, so later changes to
        // index do not move the pager by themselves.
        val pagerState = rememberPagerState(initialPage = index) { 2 }
        // Scope for the scroll animation started by switcher taps, tied to this composable's time
        // in composition.
        val scope = rememberCoroutineScope()
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.padding(top = 80.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .background(appColors().surface)
                )
                // The header image follows index, the tab passed in from the caller, rather than
                // the pager's current page.
                Image(
                    painter = painterResource(
                        if (index == 0) R.drawable.ic_gpt35_top else R.drawable.ic_gpt4_top
                    ),
                    contentDescription = "top image",
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The switcher's highlight also follows index; its callback only animates the pager.
            showModelSwitcher(
                index = index,
                onTabChangeView = { page ->
                    scope.launch { pagerState.animateScrollToPage(page) }
                }
            )
            // Each composed page launches an effect keyed on currentPage that reports the pager's
            // current page through onTabChangeView; on the subscription screen that updates the
            // view model's selectedIndex, which comes back as index.
            HorizontalPager(state = pagerState) { page ->
                LaunchedEffect(pagerState.currentPage) {
                    onTabChangeView(pagerState.currentPage)
                }
                content(page)
            }
        }
    }

    @Composable
    fun showLegalLinks(modifier: Modifier = Modifier) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two links pass different integers to LegalLinkOpener, 0 beside the terms text
            // and 1 beside the privacy text, and invoke it on each tap with this activity.
            Text(
                text = stringResource(R.string.terms_of_service),
                modifier = Modifier
                    .clickable { LegalLinkOpener(this@PremiumActivity, 0).invoke() },
                style = TextStyle(
                    color = appColors().textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 16.sp
                )
            )
            // A 21dp-wide box with 9dp of padding on each side leaves 3dp for the divider glyph.
            Text(
                text = "|",
                modifier = Modifier
                    .width(21.dp)
                    .padding(horizontal = 9.dp),
                color = appColors().textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = stringResource(R.string.privacy_policy),
                modifier = Modifier
                    .clickable { LegalLinkOpener(this@PremiumActivity, 1).invoke() },
                style = TextStyle(
                    color = appColors().textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 16.sp
                )
            )
        }
    }
}
