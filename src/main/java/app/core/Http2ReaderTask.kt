/*
 * Runs an HTTP/2 connection's read loop: reads the preface, then frames until the reader reports
 * none, then closes the connection with codes chosen by how the loop ended, and finally the
 * reader.
 */
package app.core

import java.io.IOException

class Http2ReaderTask(
    val connection: Connection,
    val reader: Reader,
) : () -> Unit {
    override fun invoke() {
        // Stays INTERNAL_ERROR when a non-IO exception escapes the loop.
        var connectionErrorCode = ErrorCode.INTERNAL_ERROR
        var streamErrorCode = connectionErrorCode
        var errorException: IOException? = null
        try {
            reader.readPreface(this)
            while (reader.nextFrame(false, this)) { }
            connectionErrorCode = ErrorCode.NO_ERROR
            streamErrorCode = ErrorCode.CANCEL
        } catch (e: IOException) {
            errorException = e
            connectionErrorCode = ErrorCode.PROTOCOL_ERROR
            streamErrorCode = connectionErrorCode
        } finally {
            connection.close(connectionErrorCode, streamErrorCode, errorException)
            Util.closeQuietly(reader)
        }
    }
}
