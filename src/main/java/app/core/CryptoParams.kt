package app.core

import android.util.Base64
import com.squareup.moshi.Moshi
import com.tordevio.almetra.api.model.CryptoHeader

/** Builds and signs cryptographic parameters from cached header config. */
object CryptoParams {

    var cachedHeader: CryptoHeader? = null

    val jsonParser: JsonCodec = JsonCodec(Moshi.Builder())

    const val codeZero = "0"
    const val codeOne = "1"
    const val codeTwo = "2"

    /**
     * Returns an empty map when there is no header or it is disabled. Otherwise sv and ot are
     * always present, and ct is empty if signing fails.
     */
    fun buildSignedParams(): Map<String, String> {
        // Load and cache the header on first use
        if (cachedHeader == null) {
            // A null result leaves this check true, so the load runs again on the next call.
            cachedHeader = loadCachedHeader()
        }

        val header = cachedHeader
        if (header == null) return emptyMap()
        if (!header.enable) return emptyMap()

        val ordered = header.getParamsList()
        // A linked map keeps insertion order, so entries come out as sv, ot, ct.
        val result = linkedMapOf<String, String>()

        result["sv"] = header.version
        @Suppress("UNCHECKED_CAST")
        val joinedParams = ordered.joinToString(
            "&",
            transform = ParamTransforms.joinTransform as (String) -> CharSequence,
        )
        // The same joined string is the input to the signer, so ot always matches what ct signs.
        result["ot"] = joinedParams

        // Try signing; on exception we still return sv + ot with empty ct
        val encoded = try {
            val algorithm = header.type
            // Only types 0 and 1 have a signer; any other value throws, and the catch below turns
            // that into an empty ct.
            val signer = when (algorithm) {
                0 -> DefaultSigner()
                1 -> AlternateSigner()
                else -> throw UnsupportedOperationException("not supported algorithm=$algorithm")
            }
            val signature = signer.sign(joinedParams, header.key)
            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            String(Base64.encode(signature, Base64.NO_WRAP))
        } catch (e: Exception) {
            CommonUtils.logger().record(e)
            ""
        }
        result["ct"] = encoded

        return result
    }

    /**
     * Reads the crypto header from config and decodes it. A decoding failure is
     * recorded and cached as null; an empty config value is not cached.
     */
    private fun loadCachedHeader(): CryptoHeader? {
        val raw = ConfigManager.getString("and_crypto_header")
        if (raw.isEmpty()) return null
        return try {
            val decoded = DefaultSigner().decode(raw)
            val json = String(decoded)
            jsonParser.adapter(CryptoHeader::class.java).fromJson(json)
        } catch (e: Exception) {
            CommonUtils.logger().record(e)
            null
        }.also {
            cachedHeader = it
        }
    }
}
