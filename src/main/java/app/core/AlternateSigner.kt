/*
 * Only the algorithm name changes; all the signing behaviour comes from DefaultSigner.
 */
package app.core

/** Crypto header algorithm 1: HMAC-SHA1 of the joined params. */
class AlternateSigner : DefaultSigner() {
    override val algorithm = "HmacSHA1"
}
