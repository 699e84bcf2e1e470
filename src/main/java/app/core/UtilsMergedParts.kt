/*
 * Groups unrelated static helpers in one companion. They cover a compact hash-chain index over
 * byte, short or int tables, byte escaping and stream reading, and precondition and index checks.
 * They also cover signing-key fetching and SHA256withRSA verification, Bundle and JSON
 * conversions, XML item-list parsing and interpolator creation. The abstract members are the
 * contract that curve and other subclasses fill in, and the base holds no instance state. The hash
 * helpers work together: createTable sizes a bucket table and getElement and setElement read and
 * write its cells. findEntryIndex uses them with a parallel nextIndices array to walk chains and
 * unlink entries.
 */
package app.core

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import java.io.BufferedReader
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The companion holds static helpers; the curve types returned by createInterpolator are
 * subclasses that supply the abstract evaluation methods.
 */
abstract class Utils {
    /**
     * None of the constructors stores its argument, so every overload builds the same stateless
     * base.
     */
    constructor()

    constructor(value: Int)

    constructor(value: Any?)

    /**
     * Subclasses supply these; nothing in the companion calls them.
     */
    abstract fun transform(double: Double): Double
    abstract fun transformInto(double: Double, doubleArray: DoubleArray)
    abstract fun transformFloats(double: Double, floatArray: FloatArray)
    abstract fun evaluate(double: Double): Double
    abstract fun evaluateInto(double: Double, doubleArray: DoubleArray)
    abstract fun getKnots(): DoubleArray
    abstract fun accept(visitor: Visitor)

    abstract fun getDefaultBuilder(): Config
    abstract fun copyState(source: Node, target: Node)
    abstract fun setOwner(node: Node, owner: Thread)
    abstract fun isEqualLeft(key: Key, left: Node, right: Node): Boolean
    abstract fun isEqualTriple(key: Key, handle: Handle, triple: Handle): Boolean
    abstract fun isEqualObject(key: Key, left: Any?, right: Any?): Boolean

    abstract fun visit(obj: Any?)

    companion object {
        @JvmField
        var sHelper: HelperHolder? = null

        @JvmField
        val noDecision: NamedSymbol = NamedSymbol("NO_DECISION", 4)

        @JvmField
        val intBox = IntBox(16 + 7)

        // Each key is listed under both the Camera and GCamera prefixes so that either spelling is
        // matched.
        @JvmField
        val motionPhotoKeys: Array<String> = arrayOf(
            "Camera:MotionPhoto", "GCamera:MotionPhoto",
            "Camera:MicroVideo", "GCamera:MicroVideo")
        // The same two-prefix pairing holds here and for the offset keys below, so each logical
        // key takes two adjacent entries.
        @JvmField
        val motionPhotoTimestampKeys: Array<String> = arrayOf(
            "Camera:MotionPhotoPresentationTimestampUs", "GCamera:MotionPhotoPresentationTimestampUs",
            "Camera:MicroVideoPresentationTimestampUs", "GCamera:MicroVideoPresentationTimestampUs")
        @JvmField
        val microVideoOffsetKeys: Array<String> = arrayOf(
            "Camera:MicroVideoOffset", "GCamera:MicroVideoOffset")

        @JvmField
        val lookupTable = BufferPool(16)
        @JvmField
        val tokenBuffer = BufferAllocator(14)

        // Byte and short cells are read as unsigned, so a ByteArray cell holds 0..255 and a
        // ShortArray cell holds 0..65535.
        @JvmStatic
        fun getElement(index: Int, table: Any): Int {
            // For example, a byte cell holding -56 reads back as 200, and a short cell holding -1
            // reads back as 65535.
            return when (table) {
                is ByteArray -> table[index].toInt() and 0xFF
                is ShortArray -> table[index].toInt() and 0xFFFF
                else -> (table as IntArray)[index]
            }
        }

        // Values are narrowed to the array's width. Callers must keep them in the range getElement
        // can read back.
        @JvmStatic
        fun setElement(index: Int, value: Int, table: Any) {
            // For example, writing 200 into a ByteArray stores -56, which getElement returns as
            // 200 again, while 300 would come back as 44.
            when (table) {
                is ByteArray -> table[index] = value.toByte()
                is ShortArray -> table[index] = value.toShort()
                else -> (table as IntArray)[index] = value
            }
        }

        /**
         * Unlinks the entry matching [key] (and [generation], when [values] is given) from its
         * hash chain and returns its index, or -1 when there is none.
         */
        @JvmStatic
        fun findEntryIndex(
            key: Any?,
            generation: Any?,
            mask: Int,
            table: Any,
            nextIndices: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // Bucket cells hold a 1-based entry index, and 0 means the bucket is empty.
            val hash = Hashing.smearedHash(key)
            // The bucket index hash and mask never exceeds mask, so table must have at least mask
            // + 1 cells. The low bits must also leave room for every 1-based entry index.
            val tablePointer = hash and mask
            var nextIndex = getElement(tablePointer, table)
            // An empty bucket returns -1 at once, before any equals call.
            if (nextIndex == 0) {
                return -1
            }

            // Each nextIndices word packs two things. The bits outside mask are a copy of the
            // entry's hash bits, and the bits inside mask are the 1-based next index. For example,
            // with mask 7 and hash 0x2B, the bucket is 3 and the stored hash bits are 0x28.
            val hashMask = mask.inv()
            val hashBits = hash and hashMask
            var pred = -1
            while (true) {
                // Links are 1-based so that 0 can mean none; this turns one back into the 0-based
                // slot shared by keys, values and nextIndices.
                val entryPointer = nextIndex - 1
                val entry = nextIndices[entryPointer]
                // Comparing the stored high hash bits first skips the equals call for most entries
                // that do not match.
                if ((entry and hashMask) == hashBits && ObjectUtils.equal(key, keys[entryPointer])) {
                    if (values == null || ObjectUtils.equal(generation, values[entryPointer])) {
                        // entryNext keeps only the link bits of the matched word and drops its
                        // stored hash bits.
                        val entryNext = entry and mask
                        // If the head of the chain matched, the bucket now points to its
                        // successor. Otherwise only the predecessor's link bits are replaced and
                        // its hash bits are kept.
                        if (pred == -1) {
                            // entryNext is the successor's 1-based index. It is 0 when the match
                            // had no successor, and then the bucket becomes empty if the match was
                            // its only entry.
                            setElement(tablePointer, entryNext, table)
                        } else {
                            // For example, with mask 7, a predecessor word of 0x2B and a successor
                            // link of 5, the predecessor becomes 0x2D.
                            nextIndices[pred] = (entryNext
                                    and mask) or (nextIndices[pred]
                                    and hashMask)
                        }
                        // The unlinked entry's own nextIndices word, key and value are left as
                        // they were.
                        return entryPointer
                    }
                }
                // When the key matched but the generation did not, the walk goes on, so a later
                // entry with the same key and the right generation can still be found.
                val entryNext = entry and mask
                // A next index of 0 ends the chain without a match.
                if (entryNext == 0) {
                    return -1
                }
                // pred remembers the slot just passed, whose link bits are rewritten if the next
                // entry matches.
                pred = entryPointer
                nextIndex = entryNext
            }
        }

        /** Escapes the bytes as printable ASCII, using octal escapes for the rest. */
        @JvmStatic
        fun escapeBytes(input: ByteString): String {
            // The capacity is only a starting size. Escaped bytes take two or four characters
            // each.
            val builder = StringBuilder(input.size())
            for (i in 0 until input.size()) {
                val byte = input.byteAt(i)
                // Kotlin bytes are signed, so bytes of 0x80 and above are negative here and fall
                // through to the octal branch.
                val b = byte.toInt()
                when (b) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    92 -> builder.append("\\\\")
                    39 -> builder.append("\\'")
                    34 -> builder.append("\\\"")
                    else -> {
                        // Printable ASCII from space to tilde is copied as is; the quotes and
                        // backslash were escaped above.
                        if (b >= 32 && b <= 126) {
                            builder.append(b.toChar())
                        } else {
                            // Three octal digits cover all 8 bits. For example, 0xFF (-1) becomes
                            // \377 and 0x00 becomes \000.
                            builder.append('\\')
                            // The top digit is masked with 3, not 7, because a negative byte is
                            // sign-extended with ones above bit 7; for example, 0xC8 (-56) gives
                            // \310.
                            builder.append(('0'.code + (b ushr 6 and 3)).toChar())
                            builder.append(('0'.code + (b ushr 3 and 7)).toChar())
                            builder.append(('0'.code + (b and 7)).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readText(reader: Reader): String {
            val writer = StringWriter()
            // Reads in 8192-character chunks until the end of the stream; the reader is not closed
            // here, so the caller keeps ownership of it.
            val buffer = CharArray(8192)
            var read: Int
            // Only a negative count ends the loop. A read of 0 characters just loops again.
            while (true) {
                // read blocks until input is available, so the loop ends only at the end of the
                // stream or when read throws IOException.
                read = reader.read(buffer)
                if (read < 0) {
                    break
                } else {
                    writer.write(buffer, 0, read)
                }
            }
            return writer.toString()
        }

        // Each call gets a fresh SizedBuilder sized by initialCap, and only hasher comes from the
        // caller.
        @JvmStatic
        fun createBuilder(
            initialCap: Int,
            hasher: Hasher
        ): StateHolder2 {
            // Every builder shares the same intBox instance.
            return StateHolder2(
                SizedBuilder(initialCap),
                hasher,
                intBox,
                9
            )
        }

        /** Converts seconds counted from 1904-01-01 into a [Date]. */
        @JvmStatic
        fun dateFromSeconds(seconds: Long): Date {
            // Subtracting the offset moves the count to the Unix epoch before converting to
            // milliseconds. An input equal to the offset gives Date(0).
            return Date((seconds - 2082844800L) * 1000L)
        }

        @JvmStatic
        fun getRootView2(activity: Activity?): View? {
            // Returns null when the logger has disabled this class, when the activity is null, or
            // when the activity has no window.
            if (ErrorLogger.isDisabled(Utils::class.java)) {
                return null
            }

            try {
                if (activity == null) {
                    return null
                }
                val window: Window = activity.window ?: return null
                return window.decorView.rootView
            } catch (e: Exception) {
            } catch (t: Throwable) {
                // Only Throwables that are not Exceptions, such as Errors, reach handleThrowable.
                // Any Exception is caught silently and the method returns null.
                ErrorLogger.handleThrowable(Utils::class.java, t)
            }
            return null
        }

        @JvmStatic
        fun checkState(
            errorMessage: String,
            expression: Boolean
        ) {
            if (!expression) {
                throw IllegalStateException(errorMessage)
            }
        }

        @JvmStatic
        fun verifySignature(publicKey: PublicKey, data: String, signature: String): Boolean {
            // Any failure returns false instead of throwing, including bad Base64, an unusable key
            // or an unknown algorithm.
            return try {
                // A new Signature is made per call, so concurrent verifications share no verifier
                // state.
                val sig = Signature.getInstance("SHA256withRSA")
                sig.initVerify(publicKey)
                sig.update(data.toByteArray(Charsets.UTF_8))
                // The signature must be URL-safe Base64. The data is signed as its UTF-8 bytes.
                sig.verify(Base64.decode(signature, Base64.URL_SAFE))
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        @Throws(InterruptedException::class, MalformedURLException::class)
        fun fetchSigningKey(kid: String): String? {
            val urlStr: URL = URL("https", OpenIdConfig.domain + "www.", "/.well-known/oauth/openid/keys/")
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val holder = ResultHolder()
            // The lock, condition and holder are shared with KeyFetchTask, which runs on the
            // OpenIdConfig executor.
            OpenIdConfig.executor().execute(KeyFetchTask(urlStr, holder, kid, lock, condition))

            // The wait is capped at 5000 ms. The holder is read whether or not the task finished
            // by then.
            lock.lock()
            try {
                // await ends on a signal, on timeout or spuriously. An InterruptedException
                // propagates to the caller, and finally still releases the lock.
                condition.await(5000L, TimeUnit.MILLISECONDS)
            } finally {
                lock.unlock()
            }
            return holder.value as String?
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun parsePublicKey(keyString: String): PublicKey {
            // Removing the PEM armour and newlines leaves the Base64 body of an X.509
            // SubjectPublicKeyInfo structure.
            var keystring =
                keyString.replace("\n", "").replace("-----BEGIN PUBLIC KEY-----", "");
            keystring = keystring.replace("-----END PUBLIC KEY-----", "")

            // This uses DEFAULT Base64, not the URL-safe alphabet of verifySignature; text that is
            // not valid Base64 throws IllegalArgumentException.
            val keyBytes = Base64.decode(keystring, Base64.DEFAULT)
            val spec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            // Bytes that do not form a valid RSA SubjectPublicKeyInfo throw
            // InvalidKeySpecException.
            return keyFactory.generatePublic(spec)
        }

        @JvmStatic
        fun inputTypeName(type: Int) = when (type) {
            1 -> "Text"
            2 -> "Ascii"
            3 -> "Number"
            4 -> "Phone"
            5 -> "Uri"
            6 -> "Email"
            7 -> "Password"
            8 -> "NumberPassword"
            9 -> "Decimal"
            else -> "Invalid"
        }

        @JvmStatic
        fun getOptionalValue(
            bundle: Bundle,
            key: String,
            expectedType: Class<*>,
            defaultValue: Any?
        ): Any? {
            // A missing key or a stored null both return defaultValue. A value of the wrong type
            // throws instead of being replaced.
            val value = bundle[key]
            if (value == null) {
                return defaultValue
            }
            // isAssignableFrom accepts subclasses, so expecting Number lets an Integer through. A
            // primitive class such as Int::class.javaPrimitiveType never matches a boxed value.
            return if (expectedType.isAssignableFrom(value.javaClass)) {
                value
            } else throw IllegalStateException(
                String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key, expectedType.canonicalName, value.javaClass.canonicalName
                )
            )
        }

        @JvmStatic
        fun checkPositionIndexOnly(index: Int, size: Int) {
            // A position index may equal size, unlike an element index.
            if (index < 0 || index > size) {
                // When size is negative and index is not, formatIndexMessage throws
                // IllegalArgumentException before this IndexOutOfBoundsException is built.
                throw IndexOutOfBoundsException(formatIndexMessage(index, size, "index"))
            }
        }

        @JvmStatic
        fun requireNonNull(objects: Any?, errorMessageTemplate: String) {
            // The message is used as it is; no template arguments are substituted.
            if (objects == null) {
                throw NullPointerException(errorMessageTemplate)
            }
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // An element index must be strictly less than size.
            if (index >= 0 && index < size) {
                return
            }
            // For example, index 5 with size 5 fails here, while checkPositionIndexOnly accepts
            // the same pair.
            val message = if (index < 0) {
                FormatUtils.format("%s (%s) must not be negative", "index", index)
            } else if (size < 0) {
                // A negative size is reported only when the index is not itself negative.
                throw IllegalArgumentException(StringUtils.concat(26, "negative size: ", size))
            } else {
                FormatUtils.format("%s (%s) must be less than size (%s)", "index", index, size)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun formatIndexMessage(index: Int, size: Int, desc: String): String {
            // checkPositionIndexOnly and checkRange call it only for invalid indexes, so a
            // non-negative index is reported as exceeding size.
            if (index < 0) {
                return FormatUtils.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException(StringUtils.concat(26, "negative size: ", size))
            }
            return FormatUtils.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Same rule as checkPositionIndexOnly, but the message is built by badPositionIndex
            // through Hashing.format.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkRangeIndex(start: Int, end: Int, size: Int) {
            // The message names the first bound found outside 0..size. When both bounds are in
            // range, the fault is end < start.
            if (start < 0 || end < start || end > size) {
                // For example, start 2, end 1 and size 5 pass both bound checks and report end
                // before start, while start 2 and end 7 report the end index.
                throw IndexOutOfBoundsException(
                    if (start !in 0..size) badPositionIndex(
                        start,
                        size,
                        "start index"
                    ) else if (end !in 0..size) badPositionIndex(
                        end,
                        size,
                        "end index"
                    ) else Hashing.format(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start
                    )
                )
            }
        }

        // For example, 3 as an Int is stored as the string "3", while 3L keeps its type as a long.
        @JvmStatic
        fun putValue(bundle: Bundle, value: Any) {
            // Only Double and Long keep a numeric type. Int, Float and everything else are stored
            // as their toString() under "value".
            when (value) {
                is Double -> bundle.putDouble("value", value)
                is Long -> bundle.putLong("value", value)
                else -> bundle.putString("value", value.toString())
            }
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            // Same checks and messages as formatIndexMessage, built through Hashing and
            // StringFormat instead of FormatUtils and StringUtils.
            return if (index < 0) {
                Hashing.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException(StringFormat.concat("negative size: ", size))
            } else {
                Hashing.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        @JvmStatic
        fun readLines(reader: BufferedReader): ArrayList<String> {
            val ts = ArrayList<String>()
            // forEachLine closes the reader when it finishes.
            reader.forEachLine { ts.add(it) }
            // Line terminators are dropped, and an empty reader gives an empty list.
            return ts
        }

        @JvmStatic
        fun toHexString(hash: ByteArray): String {
            val hexString = StringBuffer()
            // Each byte adds exactly two lowercase hex digits, so the result is twice the array's
            // length, and an empty array gives an empty string.
            for (i in hash.indices) {
                // %02x prints a negative Byte as its unsigned value. For example, bytes {0x0A, -1}
                // give "0aff".
                hexString.append(String.format("%02x", hash[i]))
            }
            return hexString.toString()
        }

        @JvmStatic
        fun createTypeInfo(kt: Class<*>) =
            if (System.getProperty("java.vm.name").equals("Dalvik", ignoreCase = true)) {
                TypeInfo(kt.simpleName, 0)
            } else {
                TypeInfo(kt.simpleName, 1)
            }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Same rule as checkIndex, with messages built through Hashing and StringFormat.
            if (index >= 0 && index < size) {
                return
            }
            val message = if (index < 0) {
                Hashing.format("%s (%s) must not be negative", "index", index)
            } else if (size < 0) {
                throw IllegalArgumentException(StringFormat.concat("negative size: ", size))
            } else {
                Hashing.format("%s (%s) must be less than size (%s)", "index", index, size)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkRange(start: Int, end: Int, size: Int) {
            // Same rule and order of messages as checkRangeIndex, with the bound messages coming
            // from formatIndexMessage.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start !in 0..size) formatIndexMessage(
                        start,
                        size,
                        "start index"
                    ) else if (end !in 0..size) formatIndexMessage(
                        end,
                        size,
                        "end index"
                    ) else FormatUtils.format(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start
                    )
                )
            }
        }

        /** Allocates the smallest primitive table able to hold indices up to [buckets]. */
        @JvmStatic
        fun createTable(buckets: Int): Any {
            // The bucket count must be a power of two from 2 to 2^30. For example, 256 gives a
            // ByteArray, 512 a ShortArray and 131072 an IntArray.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException(
                    StringUtils.concat(52, "must be power of 2 between 2^1 and 2^30: ", buckets)
                )
            }
            // getElement reads cells as unsigned, so a narrower array still reaches its full
            // unsigned range.
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }

        // timeIntervals and doubles are handed to the curve as given and are not copied here.
        @JvmStatic
        fun createInterpolator(
            interpolatorType: Int,
            timeIntervals: DoubleArray,
            doubles: Array<DoubleArray>
        ): Utils {
            var interpolatorType = interpolatorType
            // With a single time point the requested type is ignored, and only the first point and
            // first value array are used.
            if (timeIntervals.size == 1) {
                interpolatorType = 2
            }

            // Type 1 and every code other than 0 and 2 give MultiCurve. Requesting type 2 with
            // several time points also keeps only the first. Type 2 needs a first element in both
            // arrays, or indexing throws ArrayIndexOutOfBoundsException.
            return when (interpolatorType) {
                0 -> LinearCurve(timeIntervals, doubles)
                2 -> PointPair(timeIntervals[0], doubles[0])
                else -> MultiCurve(timeIntervals, doubles)
            }
        }

        // Every check reads Build fields, which are fixed for the process, so repeated calls
        // always agree.
        @JvmStatic
        fun isEmulator(): Boolean {
            // `&&` binds tighter than `||`, so brand and device must both start with "generic" for
            // that clause to count.
            return Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT
        }

        @JvmStatic
        fun toJsonValue(param: ProtoValue?): JsonValue {
            // A null param gives UNSET, which is kept apart from the JSON null that toValue
            // returns for a null object.
            if (param == null) {
                return JsonValue.UNSET
            }

            // kind() is shifted down by one. Kinds 2 to 5 map to string, number, boolean and
            // nested value, and anything else throws.
            when (param.kind() - 1) {
                1 -> {
                    // A string kind with no string set gives NO_STRING. The number and boolean
                    // kinds wrap null instead.
                    return if (param.hasString()) JsonString(param.getString()) else JsonValue.NO_STRING
                }
                2 -> {
                    return if (param.hasNumber()) JsonNumber(param.getNumber()) else JsonNumber(null)
                }
                3 -> {
                    return if (param.hasBool()) JsonBoolean(param.getBool()) else JsonBoolean(null)
                }
                // Children are converted by the same rules, so one child of an unknown kind makes
                // the whole call throw.
                4 -> {
                    val kvList = param.children()
                    val values = ArrayList<JsonValue>()
                    // Children are converted recursively, so a deeply nested value uses a matching
                    // depth of stack.
                    for (kv in kvList) values.add(this.toJsonValue(kv))
                    // Children keep their order, and the parent's name() goes with them into the
                    // JsonTypedValue.
                    return JsonTypedValue(param.name(), values)
                }
                else -> throw IllegalArgumentException("Unknown type found. Cannot convert entity")
            }
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseItemList(
            parser: XmlPullParser,
            container: String,
            item: String
        ): ParsedItems {
            // Starts with room for 4 items and grows only when an item does not fit.
            var result = arrayOfNulls<Any>(4)

            var i = 0
            // Reads events until the end tag of the container's Directory. Only Item start tags
            // inside it produce entries.
            do {
                // next() runs before the first check, so the event the parser is on at entry is
                // never examined itself.
                parser.next()
                // Start tags of other elements, text and end tags fail this check, so nested or
                // unknown tags inside the Directory are skipped.
                if (XmlUtils.isStartTag(parser, "$container:Item")) {
                    val mime: String? = XmlUtils.readTagText(parser, "$item:Mime")
                    val semantic: String? = XmlUtils.readTagText(parser, "$item:Semantic")
                    val lengthString: String? = XmlUtils.readTagText(parser, "$item:Length")
                    val paddingString: String? = XmlUtils.readTagText(parser, "$item:Padding")

                    // A single Item without Mime or Semantic makes the whole result EMPTY,
                    // discarding items already parsed.
                    if (mime == null || semantic == null) {
                        return ParsedItems.EMPTY
                    }
                    // A missing Length or Padding counts as 0. Non-numeric text throws
                    // NumberFormatException.
                    val length = lengthString?.toLong() ?: 0L
                    val padding = paddingString?.toLong() ?: 0L
                    // MediaItem gets length, padding and mime; semantic is only checked for
                    // presence and is not stored.
                    val newItem = MediaItem(length, padding, mime)
                    val needed = i + 1
                    // Growth happens only when i reaches the array's size, so the first resize
                    // comes with the fifth item; expandedCapacity gets the old size and the
                    // minimum needed.
                    if (result.size < needed) {
                        result = result.copyOf(ArrayCapacity.expandedCapacity(result.size, needed))
                    }
                    result[i] = newItem

                    i = needed
                }
            } while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "$container:Directory"))

            // Only the first i slots are filled. The rest of the array is spare capacity.
            return ItemLists.fromArray(i, result)
        }

        // The factory is remembered per context and image loader. EmptyModifier is returned when
        // no LocalImageLoader is provided.
        @JvmStatic
        @Composable fun rememberLocalResource(): Modifier2 =
            LocalContext.current
                .let { context -> LocalImageLoader.current?.let { imageLoader -> remember(context, imageLoader) { ImageLoaderFactory(context, imageLoader) } } }
                ?: EmptyModifier

        @JvmStatic
        fun toValue(obj: Any?): JsonValue {
            if (obj == null) {
                return JsonValue.NULL
            } else if (obj is String) {
                return JsonString(obj)
            } else if (obj is Double) {
                // A Double is wrapped as is; NaN and infinities are passed on without any check.
                return JsonNumber(obj)
            } else if (obj is Long) {
                // Long and Int become Double, so a Long above 2^53 can lose precision. For
                // example, 2^53 + 1 becomes 2^53.
                return JsonNumber(obj.toDouble())
            } else if (obj is Int) {
                return JsonNumber(obj.toDouble())
            } else if (obj is Boolean) {
                return JsonBoolean(obj)
            } else if (obj is Map<*, *>) {
                val json = JsonObject()
                for (key in obj.keys) {
                    // Each value is converted before its key is checked, so a value under a null
                    // key is still converted, and can still throw, though it is then dropped.
                    val value = toValue(obj[key])
                    // Entries with a null key are dropped. Other non-string keys are stored under
                    // their toString().
                    key?.let {
                        // When two keys give the same string, both are put under the same name.
                        json.put(if (it is String) it else it.toString(), value)
                    }
                }
                return json
            } else if (obj is List<*>) {
                val arr = JsonArray()
                for (item in obj) {
                    val value = toValue(item)
                    // Appending at index size() keeps the list's order.
                    arr.add(arr.size(), value)
                }
                return arr
            }

            // Any other type, such as Float or an array, is rejected.
            throw IllegalArgumentException("Invalid value type")
        }
    }
}
