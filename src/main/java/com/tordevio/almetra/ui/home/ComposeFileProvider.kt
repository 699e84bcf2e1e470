/*
 * Declares a FileProvider subclass that adds only a zero-valued constant.
 */
package com.tordevio.almetra.ui.home

import androidx.core.content.FileProvider

class ComposeFileProvider : FileProvider(0) {
    companion object {
        const val DEFAULT_INDEX = 0
    }
}
