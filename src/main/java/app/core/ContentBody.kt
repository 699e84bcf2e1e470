/*
 * Request body that can be built from a file, a byte block or another request body, and the kind
 * field records which one it holds. Length and writing are worked out from that kind on each call,
 * and the media type is stored apart from the content. Kind 2 forwards both length and writing to
 * the wrapped body.
 */
package app.core

import java.io.File

// kind 0 wraps a file, kind 1 a byte block, kind 2 another request body.
class ContentBody : RequestContent {
    private val kind: Int
    private val mediaType: ContentMediaType?
    private val content: Any

    constructor(type: ContentMediaType?, content: Any, kind: Int) {
        this.kind = kind
        mediaType = type
        this.content = content
    }

    /**
     * A body built this way always has kind 2, so all its length and write calls go to the
     * delegate.
     */
    constructor(delegate: RequestContent, type: ContentMediaType?) {
        kind = 2
        mediaType = type
        content = delegate
    }
    /**
     * The length is read fresh on each call, so a file that changes size reports its current
     * length.
     */
    override fun contentLength(): Long = when (kind) {
        0 -> (content as File).length()
        1 -> (content as ByteBlock).size().toLong()
        else -> (content as RequestContent).contentLength()
    }
    override fun contentType(): ContentMediaType? = mediaType
    override fun writeTo(sink: OutputSink) {
        when (kind) {
            0 -> {
                // The file stream is always closed: on failure it is closed with the throwable
                // attached and that throwable is thrown again, and on success it is closed with
                // null.
                val stream = IoStreams.fileSource(content as File)
                try {
                    sink.writeAll(stream)
                } catch (t: Throwable) {
                    try {
                        throw t
                    } finally {
                        CloseableUtils.closeFinally(stream, t)
                    }
                }
                CloseableUtils.closeFinally(stream, null)
            }
            1 -> {
                val bs = content as ByteBlock
                sink.write(bs)
            }
            else -> (content as RequestContent).writeTo(sink)
        }
    }
}
