/*
 * Builds the premium subscription screen in Compose. mode 0 draws the screen itself, and any other
 * mode wraps a mode-0 copy in AppThemeHost. The screen gets its PremiumViewModel from the current
 * ViewModelStoreOwner and starts loading with the isPremium flag. It also collects the premium and
 * account flows as state and keeps a dialog flag and a coroutine scope across recompositions. All
 * of these go to the top bar lambda of a scaffold.
 */
package app.core

import com.tordevio.almetra.account.AccountManager
import com.tordevio.almetra.ui.sub.PremiumActivity
import com.tordevio.almetra.ui.sub.PremiumViewModel

class PremiumScreenLambda(
    @JvmField val isPremium: Boolean,
    @JvmField val activity: PremiumActivity,
    @JvmField val title: String,
    @JvmField val mode: Int
) : LambdaBase(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both branches call the typed invoke, which does its own switch on mode.
        when (mode) {
            0 -> {
                invoke(p1 as UiComposer, (p2 as Number).toInt())
                return Unit
            }
            else -> {
                invoke(p1 as UiComposer, (p2 as Number).toInt())
                return Unit
            }
        }
    }

    fun invoke(composer: UiComposer, changed: Int) {
        val premiumFlag = if (isPremium) 1 else 0
        when (mode) {
            0 -> {
                // When the masked change bits equal 2 and the composer is skipping, the whole
                // group is skipped.
                if ((changed and 0xb) == 2) {
                    val skipping = composer as UiComposerImpl
                    if (skipping.isSkipping()) {
                        skipping.skipToGroupEnd()
                        return
                    }
                }
                val marker = ComposeTrace.marker
                val barController = SystemBars.rememberController(composer)
                val darkTheme = ThemeAccess.darkTheme(composer)
                val impl = composer as UiComposerImpl
                impl.startReplaceableGroup(511388516)
                val controllerChanged = impl.changed(barController)
                val anyChanged = impl.changed(darkTheme) or controllerChanged
                var effect = impl.rememberedValue()
                val empty = ComposerValues.empty
                // The system bar effect is rebuilt only when the controller or the dark theme
                // value changed, or when nothing was remembered yet.
                if (anyChanged || effect === empty) {
                    effect = SystemBarEffect(3, barController, darkTheme)
                    impl.updateRememberedValue(effect)
                }
                impl.end(false)
                // The effect runs as a side effect after each successful composition.
                Effects.sideEffect(effect as Function0<*>, impl)
                impl.startReplaceableGroup(-550968255)
                val owner = OwnerLocals.current(impl)
                // A missing ViewModelStoreOwner throws, since the view model cannot be obtained
                // without one.
                if (owner == null) {
                    throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
                val extras = ViewModelHelpers.defaultCreationExtras(owner, impl)
                impl.startReplaceableGroup(564614654)
                val viewModel = ViewModelLookup.obtain(PremiumViewModel::class.java, owner, extras, impl)
                impl.end(false)
                impl.end(false)
                val model = viewModel as PremiumViewModel
                // A launched effect keyed on the model and the flag, so the load starts once and
                // not again on each recomposition.
                Effects.launchedEffect(model, premiumFlag, PremiumLoadTask(model, premiumFlag, null), impl)
                val premiumState = FlowStates.collectAsState(model.premiumState, impl)
                val manager: AccountManager = activity.accountManager
                val accountState = FlowStates.collectAsState(manager.user, impl)
                impl.startReplaceableGroup(-492369756)
                var dialogState = impl.rememberedValue()
                // The dialog flag starts false the first time and keeps its value on later
                // recompositions.
                if (dialogState === empty) {
                    dialogState = RuntimeHelpers.mutableValueOf(false)
                    impl.updateRememberedValue(dialogState)
                }
                impl.end(false)
                val showDialog = dialogState as MutableValue
                CommonUtils.observeFlag(showDialog, impl, 6)
                impl.startReplaceableGroup(773894976)
                impl.startReplaceableGroup(-492369756)
                val cached = impl.rememberedValue()
                // The scope holder is created once and taken from the remembered value afterwards,
                // so the scope outlives recompositions.
                val holder = if (cached === empty) {
                    ComposerSupport.rememberScopeHolder(
                        Effects.createCompositionScope(EmptyCoroutineCtx.instance, impl),
                        impl
                    )
                } else {
                    cached
                }
                impl.end(false)
                val scope = (holder as ScopeHolder).scope
                impl.end(false)
                val background = ThemeAccess.colors(impl).background()
                // The top bar lambda gets the model, both collected states, the dialog flag and
                // the scope. The content lambda gets the activity, model and title.
                ScreenScaffold.scaffold(
                    null,
                    ComposeHelpers.composableLambda(
                        impl,
                        -166810495,
                        PremiumTopBarLambda(this.activity, model, this.title, premiumState, accountState, showDialog, scope)
                    ),
                    null,
                    null,
                    null,
                    0,
                    background,
                    0L,
                    null,
                    ComposeHelpers.composableLambda(impl, 1048608534, ScreenContentLambda(activity, model, title, 2)),
                    impl,
                    805306416,
                    445
                )
                return
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val skipping = composer as UiComposerImpl
                    if (skipping.isSkipping()) {
                        skipping.skipToGroupEnd()
                        return
                    }
                }
                val marker = ComposeTrace.marker
                AppThemeHost.wrap(
                    ComposeHelpers.composableLambda(
                        composer,
                        -622180155,
                        PremiumScreenLambda(premiumFlag != 0, activity, title, 0)
                    ),
                    composer,
                    6
                )
                return
            }
        }
    }
}
