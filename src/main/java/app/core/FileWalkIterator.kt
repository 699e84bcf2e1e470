/*
 * Walks one directory level lazily. The first next call runs onEnter and lists the directory.
 * Later calls return each child in order, then the directory itself. The call after that runs
 * onLeave and returns null.
 */
package app.core

import java.io.File

class FileWalkIterator(
        @JvmField val walker: FileTreeWalk,
        rootDir: File
    ) : FileTreeWalkBase(rootDir) {

        @JvmField
        var childIndex = 0
        @JvmField
        var children: Array<File>? = null
        @JvmField
        var done = false
        @JvmField
        var failed = false

        override fun next(): File? {
            // Listing happens only once: a successful listing makes children non-null and a failed
            // one sets failed, so later calls skip this block.
            if (!failed && children == null) {
                val enter = walker.options.onEnter
                // A false onEnter result returns null without listing the directory.
                if (enter != null && !enter(root)) {
                    return null
                }
                val list = root.listFiles()
                children = list  // сохраняем (possibly empty) массив как флаг "уже запрошен"
                if (list == null) {
                    val onFail = walker.options.onFail
                    onFail?.invoke(root, FileAccessException(root, reason = "Cannot list files in a directory"))
                    failed = true
                }
            }
            val list = children
            if (list != null && childIndex < list.size) {
                return list[childIndex++]
            }
            if (!done) {
                done = true
                return root  // возвращаем корень после всех его детей
            }
            walker.options.onLeave?.invoke(root)
            return null
        }
    }
