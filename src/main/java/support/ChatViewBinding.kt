package support

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.ui.home.ExpandableRecyclerView

/** The views of layout fragment_chat. */
class ChatViewBinding(
    val root: ConstraintLayout,
    val imagesLayout: RecyclerView,
    val imgCamera: ImageView,
    val imgPicture: ImageView,
    val messageAnimateGroup: ConstraintLayout,
    val messageEditContainer: ConstraintLayout,
    val messageEditText: AppCompatEditText,
    val messageListView: ExpandableRecyclerView,
    val sendButton: AppCompatButton,
)
