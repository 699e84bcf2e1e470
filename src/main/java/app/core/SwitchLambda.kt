package app.core

import androidx.lifecycle.lifecycleScope
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.roleList.RoleListActivity
import kotlinx.coroutines.launch

// SwitchLambda kind 21 is the role list's role select. The other kinds R8 merged into this class (Compose, navigation,
// kotlin-reflect, IO; the settings actions of kind 22 and the paywall plan select of kind 23, whose types are not in the
// build) stand aside, out of the build, in SwitchLambdaMergedParts.kt.
/**
 * Dispatches on kind; payload is cast to a different type for each kind, so a mismatched payload
 * throws ClassCastException on first use.
 */
class SwitchLambda(
  val kind: Int,
  val payload: Any?
) : Function1<Any?, Any?> {

  override fun invoke(p1: Any?): Any? {
    return when (kind) {
      21 -> {
        val role = p1 as ChatRole
        val activity = payload as RoleListActivity
        activity.lifecycleScope.launch(block = SelectRoleTask(role, activity, null))
        Unit
      }
      else -> throw IllegalArgumentException("SwitchLambda kind $kind stands aside in SwitchLambdaMergedParts.kt")
    }
  }
}
