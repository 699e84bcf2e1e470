/*
 * Holds the picker's media type, images and videos by default; the builder copies only that type
 * into a new request.
 */
package app.core

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

/** What the gallery picker shows (PickImagesContract turns it into the platform's picker request). */
class MediaRequest {
    var mediaType: PickVisualMedia.VisualMediaType = PickVisualMedia.ImageAndVideo
}

/**
 * kind and flags are stored, but build does not use them.
 */
class MediaRequestBuilder(val kind: Int, val flags: Int) {
    var mediaType: PickVisualMedia.VisualMediaType = PickVisualMedia.ImageAndVideo

    fun build(): MediaRequest = MediaRequest().also { it.mediaType = mediaType }
}

/**
 * A preset type for a picker limited to images.
 */
val ImageOnlyMediaType: PickVisualMedia.VisualMediaType = PickVisualMedia.ImageOnly
