/*
 * Handles the images attached to the next chat message: the picker contract, the activity-result
 * callback that adds camera or gallery images to ChatFragment.selectedImages, the thumbnail
 * removal callback, and the adapter that shows the strip. Every path changes the same
 * selectedImages list, then redraws imagesAdapter and shows or hides imagesLayout. The camera path
 * needs a set order: the permission answer creates the file and stores cameraImageUri before the
 * camera is launched, and the picture result reads that uri later.
 */
package support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.MediaRequest
import com.bumptech.glide.Glide
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.ChatFragment
import java.io.File

/** The system photo picker for several images, asked with the chat's MediaRequest. */
class PickImagesContract(val kind: Int) : ActivityResultContract<MediaRequest, List<Uri>>() {
    private val picker = ActivityResultContracts.PickMultipleVisualMedia()

    /**
     * Only the request's mediaType is passed on to the system picker.
     */
    override fun createIntent(context: Context, input: MediaRequest): Intent =
        picker.createIntent(context, PickVisualMediaRequest(input.mediaType))

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> = picker.parseResult(resultCode, intent)
}

/**
 * The chat screen's activity results: mode 0 the camera picture, mode 1 the gallery picks, mode 2 the permission
 * answers (a granted camera permission opens the camera on a new file of the app's file provider).
 */
class ChatResultCallback<O>(val fragment: ChatFragment, val mode: Int) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        when (mode) {
            0 -> {
                val uri = fragment.cameraImageUri
                // A camera result counts only when it is true and openCamera prepared a target
                // uri; otherwise nothing is added.
                if (result == true && uri != null) addImages(listOf(uri))
            }
            // Entries that are not a Uri are dropped, and an empty pick adds nothing.
            1 -> addImages((result as List<*>).filterIsInstance<Uri>())
            else -> {
                val answers = result as Map<*, *>
                // Only a granted camera permission opens the camera; a denial does nothing.
                if (answers[fragment.cameraPermission] == true) openCamera()
            }
        }
    }

    private fun addImages(uris: List<Uri>) {
        // A cancelled pick leaves both the list and the strip as they were.
        if (uris.isEmpty()) return
        fragment.selectedImages.addAll(uris)
        fragment.imagesAdapter?.notifyDataSetChanged()
        fragment.binding?.imagesLayout?.visibility = View.VISIBLE
    }

    private fun openCamera() {
        val context = fragment.context ?: return
        val dir = File(context.cacheDir, "images").apply { mkdirs() }
        // The time in milliseconds gives each shot its own file.
        val file = File(dir, "camera_" + System.currentTimeMillis() + ".jpg")
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        // Stored before the launch, so that the mode 0 result can find the file the camera wrote.
        fragment.cameraImageUri = uri
        @Suppress("UNCHECKED_CAST")
        (fragment.cameraLauncher as ActivityResultLauncher<Uri>?)?.launch(uri)
    }
}

/** Callbacks of the picked-image thumbnails (kind 1: the remove mark takes the image out of the selection). */
class ImageItemCallback(val fragment: ChatFragment, val kind: Int) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Positions outside the list, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position !in fragment.selectedImages.indices) return
        fragment.selectedImages.removeAt(position)
        fragment.imagesAdapter?.notifyDataSetChanged()
        if (fragment.selectedImages.isEmpty()) fragment.binding?.imagesLayout?.visibility = View.GONE
    }
}

/** The thumbnails of the images picked for the next message. */
class SelectedImagesAdapter(
    val activity: FragmentActivity,
    val images: List<Uri>,
    val onRemove: (Int) -> Unit,
) : RecyclerView.Adapter<SelectedImagesAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.selected_image)
        val remove: View = view.findViewById(R.id.remove_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_selected_image, parent, false))

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(activity).load(images[position]).centerCrop().into(holder.image)
        // The position is read when the click happens, so it is still right after earlier rows
        // were removed.
        holder.remove.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
    }
}
