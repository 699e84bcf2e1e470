/*
 * Rejects a new stream by connecting it with REFUSED_STREAM.
 */
package app.core

class RefusedStreamHandler : StreamHandler() {
    override fun preferredStreamNewState(stream: StreamControl) {
        stream.connect(ErrorCode.REFUSED_STREAM, null)
    }
}
