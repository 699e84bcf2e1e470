/*
 * Iterates the lines of the reader's BufferedReader, reading one line ahead so hasNext can answer
 * without losing a line.
 */
package app.core

import java.io.BufferedReader

class LineIterator(val reader: LineReader) : Iterator<String> {
    private var nextLine: String? = null
    /**
     * Set once readLine returns null, so later hasNext calls stop touching the stream.
     */
    private var eof = false

    override fun hasNext(): Boolean {
        if (nextLine == null && !eof) {
            // Throws ClassCastException if bufferedReader is not a BufferedReader.
            nextLine = (reader.bufferedReader as BufferedReader).readLine()
            if (nextLine == null) {
                eof = true
            }
        }
        return nextLine != null
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val answer = nextLine
        // Clearing the buffered line makes the next hasNext read a new one.
        nextLine = null
        return answer as String
    }
}
