/*
 * A horizontal scroll strip of chat tabs. Its single child ViewGroup holds one inflated
 * tab_item_home view per ChatTab, indexed like the pages of the linked ViewPager2. Clicking a tab
 * moves the pager. Clicking close logs the event and passes the tab's current index to
 * onTabCloseListener. Inside this class, tabs are removed only through removeTab. updateTabStyles
 * colours the tab whose index it is given. addTab and removeTab call it themselves, while setTabs
 * does not.
 */
package com.tordevio.almetra.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.tordevio.almetra.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.core.Utils
import app.core.CollectionUtils
import com.tordevio.almetra.api.model.ChatRole
import app.core.ChatTab
import app.core.ViewUtils
import app.core.logger

class HomeTabLayout: HorizontalScrollView {

    /**
     * This must be assigned before any tab is clicked, because onTabItemClick reads it. Reading it
     * unassigned throws, since it is lateinit.
     */
    lateinit var viewPager: ViewPager2;

    /**
     * Pixels subtracted from a tab's left edge in scrollToTab, for every tab except the first.
     */
    private var scrollLeftOffset = 0;

    var onTabCloseListener: ((Int, View) -> Unit)? = null

    constructor(context: Context) : super(context) {
        scrollLeftOffset = context.resources.getDimensionPixelSize(R.dimen.home_tab_scroll_left_offset)
    }

    constructor(context: Context, attribute: AttributeSet?) : super(context, attribute) {
        scrollLeftOffset = context.resources.getDimensionPixelSize(R.dimen.home_tab_scroll_left_offset)
    }

    constructor(context: Context, attribute: AttributeSet?, defStyleInt: Int) : super(context, attribute, defStyleInt) {
        scrollLeftOffset = context.resources.getDimensionPixelSize(R.dimen.home_tab_scroll_left_offset)
    }

    /**
     * Assumes the scroll view's only child is a ViewGroup. Every tab operation reads and changes
     * tabs through it.
     */
    private fun getTabGroup() = getChildAt(0) as ViewGroup

    public fun addTab(position: Int, tab: ChatTab) {
        var tabView = createTabView(tab)
        getTabGroup().addView(tabView, position)
        // Styling waits until the new view is attached, and the listener removes itself so the
        // styling runs once. Because position is the new tab's index, the added tab is styled as
        // selected.
        if (ViewUtils.isAttachedToWindow(tabView)) {
            updateTabStyles(position)
        } else {
            tabView.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    updateTabStyles(position)
                    tabView.removeOnAttachStateChangeListener(this)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    private fun onTabItemClick(tabView: View, chatTab: ChatTab, clickedView: View): View {
        // The index is looked up at click time rather than captured when the tab was created, so
        // it stays correct after earlier tabs are added or removed. Clicking the tab that is
        // already current only records the click.
        var position = getTabGroup().indexOfChild(tabView)
        if (position != viewPager.currentItem) {
            Utils.logChatTabSelected(position, chatTab.chatRole)
            viewPager.currentItem = position
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        return tabView
    }

    private fun onTabCloseClick(tabView: View, tab: ChatTab, clickedView: View) {
        val position = getTabGroup().indexOfChild(tabView)
        // The analytics event is sent before the index check. It is therefore logged even when the
        // tab is no longer in the group (index -1), in which case the listener is not called.
        Utils.logClick({
            val role: ChatRole? = tab.chatRole
            it.putProperty("title", role?.role)
            it.putProperty("prompt", role?.questionTemplate)
            it.putProperty("position", position)
            // A chat costs one credit: the role model carries no per-role count.
            it.putProperty("credit_count", 1)
        }, "click_chat_tab_close_btn")
        if (position < 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            return
        }
        onTabCloseListener?.invoke(position, tabView)
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
    }

    private fun createTabView(chatTab: ChatTab): View {
        // Inflated with no parent, so the tab gets its layout params when it is added to the
        // group.
        val tab = LayoutInflater.from(context).inflate(R.layout.tab_item_home, null, false)
        val tabTitle = tab.findViewById<TextView>(R.id.tab_item_title)
        tabTitle?.setText(chatTab.chatRole.role.toString())

        val iconView = tab.findViewById<AppCompatImageView>(R.id.tab_item_icon)

        iconView?.let {
            // The icon loads from the role's icon and shows ic_bot until the image arrives. It is
            // cropped to a circle.
            Glide.with(this)
                .load(chatTab.chatRole.icon)
                .placeholder(R.drawable.ic_bot)
                .centerCrop()
                .circleCrop()
                .into(iconView)
        }

        val closeBtn = tab.findViewById<AppCompatImageView>(R.id.close_btn);
        closeBtn.setOnClickListener { clicked ->
            onTabCloseClick(tab, chatTab, clicked)
        }

        tab.setOnClickListener { clicked ->
            onTabItemClick(tab, chatTab, clicked)
        }
        return tab
    }

    /**
     * This replaces every tab in list order without restyling. Callers must run updateTabStyles to
     * show which tab is selected.
     */
    public fun setTabs(tabs: ArrayList<ChatTab>) {
        val group = getTabGroup()
        group.removeAllViews()
        val tabViews = ArrayList<View>(CollectionUtils.collectionSizeOrDefault(tabs, 10))
        for (tab in tabs) {
            tabViews.add(createTabView(tab))
        }
        tabViews.forEach {
            group.addView(it)
        }
    }

    /**
     * The given position is styled as selected after the removal. For example, removing index 2 of
     * 5 highlights the tab that moved into index 2.
     */
    public fun removeTab(position: Int, tabView: View) {
        val group = getTabGroup()
        group.removeView(tabView)
        updateTabStyles(position)
    }

    public fun scrollToTab(position: Int) {
        val count = getTabGroup().childCount
        // Out-of-range positions are logged and ignored. With position 3, a left edge of 600 and
        // an offset of 48, the strip scrolls to 552. Position 0 scrolls to its own left edge.
        if(position < 0 || count <= position) {
            logger().record(IllegalStateException("Unable scroll to position $position"))
            return
        }
        val view = getTabGroup().getChildAt(position)
        var to = view.left
        if(position > 0) {
            to -= scrollLeftOffset
        }
        smoothScrollTo(to, view.top)
    }

    /**
     * Every tab is restyled on each call. The selected tab gets a white title, a brand-coloured
     * divider and a white close icon. The others get a main-colour title, a weak divider and
     * ic_close. An index outside the range leaves no tab selected, and dividers and close buttons
     * are always made visible.
     */
    fun updateTabStyles(currentIndex: Int) {
        val tabLayout = getTabGroup()
        for (i in 0 until tabLayout.childCount) {
            val child = tabLayout.getChildAt(i)

            var titleColor: Int = ContextCompat.getColor(context, R.color.white_solid)
            var dividerColor = ContextCompat.getColor(context, R.color.content_main)
            var closeBtnRes: Int = R.drawable.ic_close_white

            if (currentIndex == i) {
                dividerColor = ContextCompat.getColor(context, R.color.brand_content)
            } else {
                dividerColor = ContextCompat.getColor(context, R.color.content_weak)
                titleColor = ContextCompat.getColor(context, R.color.content_main)
                closeBtnRes = R.drawable.ic_close

            }

            child.isSelected = currentIndex == i

            val tabTitle = child.findViewById<TextView>(R.id.tab_item_title)
            tabTitle.setTextColor(titleColor)

            val splitLine = child.findViewById<View>(R.id.split_line)
            splitLine.setBackgroundColor(dividerColor)
            splitLine.visibility = View.VISIBLE

            val closeBtn = child.findViewById<AppCompatImageView>(R.id.close_btn)
            closeBtn.setImageResource(closeBtnRes)
            closeBtn.visibility = View.VISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }
}
