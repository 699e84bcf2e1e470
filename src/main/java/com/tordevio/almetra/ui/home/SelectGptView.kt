/*
 * Shows two model cards and a background area, and keeps the highlighted card and the credit text
 * in line with the user's subscription. Card clicks go through GptCardClickListener with index 0
 * for the first card, 1 for the second and 2 for the background. selectTab reads the subscription
 * from UserSessionManager, stores the chosen model in AIChatApplication.gptModelState, swaps the
 * card backgrounds and notifies listener. Set listener before the first selectTab call, or that
 * selection is not reported.
 */
package com.tordevio.almetra.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.GptCardClickListener
import app.core.GptSelectListener
import app.core.UserSessionManager
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.R

@SuppressLint("MissingInflatedId")
class SelectGptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var gpt3View: View
    private lateinit var gpt4View: View
    private lateinit var leftTimeText: TextView
    private lateinit var currentText: TextView
    private lateinit var bgView: View
    var listener: GptSelectListener? = null

    init {
        // With attachToRoot true, the inflated views become children of this view, so the lookups
        // below search this view.
        val root = LayoutInflater.from(context).inflate(R.layout.select_gpt_view, this, true)
        setupView(root)
    }

    private fun setupView(root: View) {
        currentText = root.findViewById(R.id.txt_gpt3_5_current)
        leftTimeText = root.findViewById(R.id.txt_gpt4_left)
        gpt3View = root.findViewById(R.id.view_gpt3_5)
        gpt4View = root.findViewById(R.id.view_gpt4)
        gpt3View.setOnClickListener(GptCardClickListener(this, 0))
        gpt4View.setOnClickListener(GptCardClickListener(this, 1))
        bgView = root.findViewById(R.id.bg_view)
        bgView.setOnClickListener(GptCardClickListener(this, 2))
        // Runs once during construction; if no subscription is loaded yet, the texts keep their
        // layout defaults.
        updateCreditText()
    }

    fun selectTab(index: Int) {
        // With no subscription value, nothing changes and listener is not called.
        val userInfo = UserSessionManager.subs.value ?: return
        if (userInfo.isPro()) {
            AIChatApplication.gptModelState.setSelectedGptModel(index)
            // Only index 0 highlights the first card; any other index, 1 or 2, highlights the
            // second and is stored as given.
            gpt3View.setBackgroundResource(if (index == 0) R.drawable.bg_gpt_card_select else R.drawable.bg_gpt_card)
            gpt4View.setBackgroundResource(if (index == 0) R.drawable.bg_gpt_card else R.drawable.bg_gpt_card_select)
            listener?.onGptModelSelected(index, false)
        } else {
            // Non-pro users stay on the first model; the listener is told whether the second one was picked.
            AIChatApplication.gptModelState.setSelectedGptModel(0)
            gpt3View.setBackgroundResource(R.drawable.bg_gpt_card_select)
            gpt4View.setBackgroundResource(R.drawable.bg_gpt_card)
            // For example, index 2 from a non-pro user gives onGptModelSelected(0, false).
            listener?.onGptModelSelected(0, index == 1)
        }
    }

    fun updateCreditText() {
        UserSessionManager.subs.value?.let { userInfo ->
            if (userInfo.hadAvailableOrder) {
                if (userInfo.isPro()) {
                    val left = userInfo.chatData?.professionalCredit
                    currentText.visibility = View.GONE
                    leftTimeText.visibility = View.VISIBLE
                    leftTimeText.text = "$left times left"
                } else {
                    currentText.visibility = View.VISIBLE
                    leftTimeText.visibility = View.GONE
                }
            }
        }
    }
    companion object {
        /**
         * Matches the index passed for the first card.
         */
        const val defaultTabIndex = 0
    }
}
