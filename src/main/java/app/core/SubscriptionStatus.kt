/*
 * A server subscription record with six constructor fields and six body fields, plus a
 * hand-written Moshi adapter. fromJson reads the whole object into a map and builds the
 * constructor part, using defaults for missing or mistyped keys. It then overrides only the body
 * fields that are present. toJson writes all twelve keys.
 */
package app.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A subscription as the app server reports it (register / status / update / sync).
 * Built from a server PurchaseResponse; productId, active and token are corrected locally.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionStatus(
    val purchaseId: String = "",
    val rights: Boolean = false,
    val purchaseState: Boolean = false,
    val ack: Boolean = false,
    val planId: String = "",
    val expiryTime: Long = 0,
) {
    var productId: String = ""
    /**
     * Body fields start from constructor values: active from rights, token from purchaseId and
     * autoRenewing from purchaseState. They are left out of equals, hashCode, toString and copy,
     * so a copy resets them to these starting values.
     */
    var active: Boolean = rights
    var token: String = purchaseId
    var expired: Boolean = false
    var label: String? = null
    var autoRenewing: Boolean = purchaseState
}

class SubscriptionStatusJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<SubscriptionStatus>() {
    override fun fromJson(reader: JsonReader): SubscriptionStatus? {
        // Input that is not a JSON object yields null. A key with the wrong type counts as
        // missing, so "rights": "true" gives false.
        val map = reader.readJsonValue() as? Map<*, *> ?: return null
        fun str(key: String) = map[key] as? String
        fun bool(key: String) = map[key] as? Boolean
        // Moshi reads JSON numbers as Double, hence Number.toLong(): 1.7E12 becomes 1700000000000.
        return SubscriptionStatus(
            purchaseId = str("purchaseId") ?: "",
            rights = bool("rights") ?: false,
            purchaseState = bool("purchaseState") ?: false,
            ack = bool("ack") ?: false,
            planId = str("planId") ?: "",
            expiryTime = (map["expiryTime"] as? Number)?.toLong() ?: 0L,
        ).apply {
            // A missing key keeps the starting value; for example, with no token key, token stays
            // equal to purchaseId. Only label becomes null when its key is absent.
            productId = str("productId") ?: productId
            active = bool("active") ?: active
            token = str("token") ?: token
            expired = bool("expired") ?: expired
            label = str("label")
            autoRenewing = bool("autoRenewing") ?: autoRenewing
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscriptionStatus?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("purchaseId").value(value.purchaseId)
        writer.name("rights").value(value.rights)
        writer.name("purchaseState").value(value.purchaseState)
        writer.name("ack").value(value.ack)
        writer.name("planId").value(value.planId)
        writer.name("expiryTime").value(value.expiryTime)
        writer.name("productId").value(value.productId)
        writer.name("active").value(value.active)
        writer.name("token").value(value.token)
        writer.name("expired").value(value.expired)
        writer.name("label").value(value.label)
        writer.name("autoRenewing").value(value.autoRenewing)
        writer.endObject()
    }
}
