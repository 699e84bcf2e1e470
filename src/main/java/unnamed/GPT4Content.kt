/*
 * Models one typed content part that may hold text or image data. Keep stops it from being removed
 * by shrinking, and JsonClass asks Moshi for a generated adapter.
 */
package unnamed

import androidx.annotation.Keep

import com.tordevio.almetra.api.model.GPT4ContentImage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GPT4Content(
        @Keep
        val type: String = "",
        @Keep
        val text: String? = null,
        @Keep
        val image_url: GPT4ContentImage? = null
) {
    override fun toString(): String {
        return "GPT4Content(type=$type, text=$text, image_url=$image_url)"
    }
}
