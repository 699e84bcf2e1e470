// Bridge for the Glide transformation the chat image thumbnails name by its R8 name (Glide 4.x, the real
// package): jq6 = CenterCrop (the square 120 dp tiles of MessageViewHolder).
package app.core

import com.bumptech.glide.load.resource.bitmap.CenterCrop

typealias jq6 = CenterCrop
