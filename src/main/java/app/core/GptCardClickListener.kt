/*
 * Routes clicks from the GPT picker panel to the panel by click kind: card clicks select a tab,
 * and any other kind reports the current model to the listener.
 */
package app.core

import android.view.View
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.ui.home.SelectGptView

/**
 * SelectGptView clicks: 0 the GPT-3.5 card, 1 the GPT-4 card, 2 the dimmed background, which closes
 * the panel keeping the current model (reported unpaid).
 */
class GptCardClickListener(val view: SelectGptView, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // kind doubles as the tab index, so card 0 selects tab 0 and card 1 selects tab 1.
            0, 1 -> view.selectTab(kind)
            else -> view.listener?.onGptModelSelected(AIChatApplication.gptModelState.value, false)
        }
    }
}
