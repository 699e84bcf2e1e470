/*
 * Wraps a byte source, counts the bytes read, and throws IOException when the stream ends before
 * expectedSize or goes past it. With exactLimit, each read is capped at the remaining bytes and
 * returns -1 without reading once exactly expectedSize bytes have arrived, so an overrun cannot
 * occur in that mode.
 */
package app.core

import java.io.IOException

class LengthCheckedSource(
    delegate: ByteSource,
    val expectedSize: Long,
    val exactLimit: Boolean
) :
    DelegatingSource(delegate) {
    var bytesRead = 0L

    override fun read(sink: DataBuffer, byteCount: Long): Long {
        var byteCount = byteCount
        // Once past the limit, further reads request zero bytes.
        if (bytesRead > expectedSize) {
            byteCount = 0L
        } else if (exactLimit) {
            val remainingBytes = expectedSize - bytesRead
            if (remainingBytes == 0L) return -1L
            byteCount = minOf(byteCount, remainingBytes)
        }

        val read = super.read(sink, byteCount)
        if (read != -1L) bytesRead += read

        if (bytesRead < expectedSize && read == -1L || bytesRead > expectedSize) {
            // Too few bytes before the end, or more bytes than expected.
            if (read > 0L && bytesRead > expectedSize) {
                // Drop the bytes read past the expected size from the sink.
                val keepCount = sink.size - (bytesRead - expectedSize)
                // Moves the whole sink aside and writes back only the first keepCount bytes; e.g.
                // expected 100, total 104, a 10-byte sink keeps 6.
                val excess = DataBuffer()
                excess.writeAll(sink)
                sink.write(excess, keepCount)
                excess.clear()
            }

            throw IOException("expected $expectedSize bytes but got $bytesRead")

        }

        return read
    }
}
