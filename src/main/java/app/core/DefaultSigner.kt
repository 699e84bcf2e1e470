/*
 * Signs text with the MAC named by algorithm, which subclasses may override. The key and the text
 * are encoded as UTF-8, and each call builds a fresh Mac.
 */
package app.core

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Crypto header algorithm 0: HMAC-SHA256 of the joined params; also decodes the Base64 config value. */
open class DefaultSigner {
    protected open val algorithm = "HmacSHA256"

    fun sign(text: String, key: String): ByteArray =
        Mac.getInstance(algorithm).run {
            init(SecretKeySpec(key.toByteArray(), algorithm))
            doFinal(text.toByteArray())
        }

    fun decode(raw: String): ByteArray = Base64.decode(raw, Base64.DEFAULT)
}
