/*
 * Hosts the home screen. It binds the layout by hand, links a ViewPager2 of chat tabs to a
 * HomeTabLayout, sets up the status bar and insets, and loads or waits for chat roles. It also
 * observes subscription and model-selection state. Most behaviour is delegated to small app.core
 * callback objects built with this activity and an integer argument. As a GptSelectListener, it
 * receives the model chosen in SelectGptView. It opens PremiumActivity when the user has no
 * available order or picks a paid option. A touch outside a focused EditText dismisses the
 * keyboard.
 */
package com.tordevio.almetra.ui.home

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.android.facebook.ads.DexHelper
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.sub.PremiumActivity
import dagger.hilt.android.AndroidEntryPoint
import app.core.GptSelectListener
import app.core.HomeBinding
import app.core.HomePagerAdapter
import app.core.HomeClickListener
import app.core.HomeInsetsListener
import app.core.HomeCallback
import app.core.TabPageCallback
import app.core.TabCloseAction
import app.core.ChatRoleRepository
import app.core.ChatRoleSync
import app.core.RoleUpdateTask
import app.core.AppScope
import app.core.CoroutineContexts
import app.core.launch
import app.core.logger
import app.core.StatusBarUtils
import app.core.ViewUtils
import app.core.ViewFinder
import app.core.UserSessionManager
import app.core.SubscriptionStates
import app.core.ObserverAdapter
import app.core.PendingCallback
import app.core.ChatTabKey
import app.core.EdgeToEdgeApi31
import app.core.EdgeToEdgeLegacy
import app.core.WindowUtils

@AndroidEntryPoint(AppCompatActivity::class)
class HomeActivity : Hilt_HomeActivity(),
    GptSelectListener {

    /**
     * This runs on each ACTION_DOWN before normal dispatch. The event is always passed on to super
     * afterwards, so hiding the keyboard never consumes the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view: View? = this.currentFocus
            if (view != null) {
                // hide the keyboard when the touch lands above or below the focused input
                var shouldHide = false
                if (view is EditText) {
                    // Only the vertical extent is checked, with location[1] as the top in window
                    // coordinates. For example, an EditText with top 1500 and height 120 spans
                    // 1500..1620. A touch at y=1400 hides the keyboard, while one at y=1550 does
                    // not, whatever its x.
                    val location = intArrayOf(0, 0)
                    view.getLocationInWindow(location)
                    val top = location[1]
                    val bottom = view.height + top
                    shouldHide = ev.y < top || ev.y > bottom
                }
                // shouldHide stays false when the focused view is not an EditText, so the keyboard
                // is left alone in that case.
                if (shouldHide) {
                    view.clearFocus()
                    val imm: InputMethodManager =
                        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private var pendingCallback: PendingCallback? = null
    lateinit var pagerAdapter: HomePagerAdapter
    lateinit var gptText: TextView
    var isGptSelectVisible = false
    lateinit var selectGptView: SelectGptView

    private var  premiumPromptShown =  false

    lateinit var binding: HomeBinding

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DexHelper.Mod(this)

        // The edge-to-edge helper is chosen by API level and runs before super.onCreate. Turning
        // off decor fitting right after means the root receives raw insets, which
        // HomeInsetsListener handles.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            EdgeToEdgeApi31(this).apply()
        else
            EdgeToEdgeLegacy(this).apply()

        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // inflate the layout and bind its child views
        binding = run {
            // The layout is inflated without a parent, so the root's layout attributes take effect
            // only through setContentView.
            val root = layoutInflater.inflate(R.layout.activity_home, null, false)
            fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

            // Each required child is looked up by id. A missing one throws a NullPointerException
            // naming the resource, so a broken layout fails during onCreate.
            val addRoleBtn = ViewFinder.findChildViewById(R.id.add_role_btn, root) as AppCompatImageView?
                ?: throw missingView(R.id.add_role_btn)
            val appName = ViewFinder.findChildViewById(R.id.app_name, root) as TextView?
                ?: throw missingView(R.id.app_name)
            val btnSelectGpt = ViewFinder.findChildViewById(R.id.btn_select_gpt, root) as ConstraintLayout?
                ?: throw missingView(R.id.btn_select_gpt)
            val chatTitleContainer = ViewFinder.findChildViewById(R.id.chat_title_container, root) as ConstraintLayout?
                ?: throw missingView(R.id.chat_title_container)
            val content = ViewFinder.findChildViewById(R.id.content, root) as ConstraintLayout?
                ?: throw missingView(R.id.content)
            val pager = ViewFinder.findChildViewById(R.id.pager, root) as ViewPager2?
                ?: throw missingView(R.id.pager)
            val selectGptView = ViewFinder.findChildViewById(R.id.select_gpt_view, root) as SelectGptView?
                ?: throw missingView(R.id.select_gpt_view)
            val setting = ViewFinder.findChildViewById(R.id.setting, root) as AppCompatImageView?
                ?: throw missingView(R.id.setting)
            val tabContainer = ViewFinder.findChildViewById(R.id.tab_container, root) as ConstraintLayout?
                ?: throw missingView(R.id.tab_container)
            val tabGroup = ViewFinder.findChildViewById(R.id.tab_group, root) as LinearLayoutCompat?
                ?: throw missingView(R.id.tab_group)
            val tabLayout = ViewFinder.findChildViewById(R.id.tab_layout, root) as HomeTabLayout?
                ?: throw missingView(R.id.tab_layout)
            val txtGptTitle = ViewFinder.findChildViewById(R.id.txt_gpt_title, root) as TextView?
                ?: throw missingView(R.id.txt_gpt_title)

            HomeBinding(
                root as ConstraintLayout, addRoleBtn, appName, btnSelectGpt, chatTitleContainer, content,
                pager, selectGptView, setting, tabContainer, tabGroup, tabLayout, txtGptTitle
            )
        }
        setContentView(binding.root)

        // The pager and the tab strip are linked both ways. The tab layout switches pages through
        // its viewPager, and page changes reach a TabPageCallback that holds the tab layout.
        pagerAdapter = HomePagerAdapter(this, ChatTabKey, binding.tabLayout)
        binding.pager.adapter = pagerAdapter
        binding.tabLayout.viewPager = binding.pager
        binding.pager.registerOnPageChangeCallback(TabPageCallback(3, binding.tabLayout))
        // Close clicks in the tab strip deliver the tab's index and view to TabCloseAction, built
        // with this activity.
        binding.tabLayout.onTabCloseListener = TabCloseAction(8, this)

        //设置顶部状态栏icon的颜色
        val nightModeFlags: Int =
            try {
                // Anything other than UI_MODE_NIGHT_YES counts as light, including the fallback 0
                // when reading the configuration fails.
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                0
            }
        val isLight = nightModeFlags != Configuration.UI_MODE_NIGHT_YES

        StatusBarUtils.setLightStatus(this, isLight)
        StatusBarUtils.setStatusBarColor(this, R.color.status_trans, isLight)
        ViewUtils.setInsetsListener(binding.root, HomeInsetsListener(this, 0))

        gptText = binding.txtGptTitle

        // run now if the role list is loaded, otherwise once it arrives
        val roleCallback = HomeCallback(this, 0)
        // Null means the roles are not loaded yet. An empty list still invokes the callback
        // immediately.
        val roles = ChatRoleRepository.roles
        if (roles == null) {
            ChatRoleRepository.pendingCallbacks.add(roleCallback)
        } else {
            roleCallback.invoke(roles)
        }

        // refresh chat roles at most once every 5 seconds
        val interval = System.currentTimeMillis() - ChatRoleSync.lastUpdateTime
        if (interval < 5000L) {
            logger().record(IllegalStateException("Update chat role too frequent $interval"))
        } else {
            ChatRoleSync.lastUpdateTime = System.currentTimeMillis()
            launch(AppScope.scope, CoroutineContexts.io, 0, RoleUpdateTask(null), 2)
        }

        // This is a second page-change callback, bound to the activity rather than the tab layout,
        // and it receives the same page events.
        binding.pager.registerOnPageChangeCallback(TabPageCallback(2, this))

        binding.addRoleBtn.setOnClickListener(HomeClickListener(this, 0))
        binding.setting.setOnClickListener(HomeClickListener(this, 1))

        // Both observers are registered with this activity as owner, and each wraps a differently
        // numbered HomeCallback.
        SubscriptionStates.subscriptionState.observe(this, ObserverAdapter(HomeCallback(this, 1), 1))

        SubscriptionStates.gptSelectState.observe(this, ObserverAdapter(HomeCallback(this, 2), 1))

        selectGptView = binding.selectGptView
        selectGptView.listener = this
        binding.btnSelectGpt.setOnClickListener(HomeClickListener(this, 2))

        // A missing session value counts the same as having no available order. In either case the
        // premium page opens over home at once, tagged from=select_gpt and is_pro=false.
        val userSession = UserSessionManager.subs.value
        val hasOrder = userSession?.hadAvailableOrder == true
        if (!hasOrder) {
            val intent = Intent(this@HomeActivity, PremiumActivity::class.java)
            intent.putExtra("from", "select_gpt")
            intent.putExtra("is_pro", false)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_out_bottom, R.anim.no_anim)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * callback after select GPT model
     *
     * @param type 1 shows GPT-4.0 for pro users, anything else GPT-3.5
     * @param isPaid opens the premium page when true
     */
    override fun onGptModelSelected(type: Int, isPaid: Boolean) {
        // The picker is hidden and its credit text refreshed before the session check. These steps
        // happen even without a session, whereas the title and premium steps are then skipped.
        isGptSelectVisible = false
        selectGptView.visibility = View.GONE
        selectGptView.updateCreditText()
        val userSession = UserSessionManager.subs.value
        if (userSession == null) {
            return
        }

        // GPT-4.0 requires both type 1 and a pro session. A non-pro user who picks type 1 still
        // sees GPT-3.5.
        if (type == 1 && userSession.isPro()) {
            gptText.text =
                "GPT-4.0"
        } else {
            gptText.text =
                "GPT-3.5"
        }

        if (isPaid ) {
            val intent = Intent(this@HomeActivity, PremiumActivity::class.java)
            intent.putExtra("from", "select_gpt")
            // This branch only runs when isPaid is true, so is_pro is always true here, unlike the
            // launch in onCreate.
            intent.putExtra("is_pro", isPaid)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_out_bottom, R.anim.no_anim)
        }
    }
}
