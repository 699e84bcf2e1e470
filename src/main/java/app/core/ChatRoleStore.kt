/*
 * Packs many unrelated helpers into one class, whose integer kind decides which objects the two
 * fields primary and secondary hold. Each constructor fixes the kind and fills those fields.
 * Members reach the fields by cast, and the uses include Room queries on chat roles and
 * chat_role_extension, a locked map of work tokens, a per-thread value map, a grouped linked pool,
 * log tags, a caption track builder, a backend lookup and annotation value resolution. The fields
 * are plain mutable fields with no lock of their own, so any locking is done per member.
 */
package app.core

import android.app.Fragment
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.CancellationSignal
import android.util.SparseArray
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import com.tordevio.almetra.api.model.ChatRole

/**
 * Which members apply depends on kind, and primary and secondary mean something different for each
 * kind. Calling a member meant for another kind fails its casts.
 */
class ChatRoleStore : DecodeCallbacks, yv1, TaskContinuation, OrientationReader, sn9, ObjectConstructor, LoadFailureListener {
    /**
     * Kind 0. Fills map in place: each key is a roleId, and a key with a matching
     * chat_role_extension row gets a ChatRoleExtension as its value.
     */
    fun fetchChatRoleExtensions(map: LongKeyedMap<Any?>) {
        if (map.isEmpty()) {
            return
        }
        // SQLite limits the number of bound arguments, so large key sets are queried in batches of 999
        if (map.size() > 999) {
            // Example: 2,100 keys are queried as batches of 999, 999 and 102.
            var batch = LongKeyedMap<Any?>(999)
            val size = map.size()
            var index = 0
            var count = 0
            while (index < size) {
                // The batch gets the key with a null value. The recursive call then fills in the
                // rows it finds.
                batch.put(map.keyAt(index), null)
                index++
                count++
                if (count == 999) {
                    fetchChatRoleExtensions(batch)
                    // Copies the batch's values back into map, whether found or still null.
                    map.putAll(batch)
                    batch = LongKeyedMap<Any?>(999)
                    count = 0
                }
            }
            // Only a partial batch reaches this point. With exactly 1,998 keys, count is 0 here
            // and no extra query runs.
            if (count > 0) {
                fetchChatRoleExtensions(batch)
                map.putAll(batch)
            }
            return
        }

        // One placeholder per key, joined by commas. Three keys give "IN (?,?,?)".
        val builder = newStringBuilder().append("SELECT `roleId`,`last_chat_time` FROM `chat_role_extension` WHERE `roleId` IN (")
        val size = map.size()
        for (index in 0 until size) {
            builder.append("?")
            if (index < size - 1) {
                builder.append(",")
            }
        }
        // The second argument is the number of bind slots, one per key.
        val statement = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0)
        // SQLite bind indices start at 1, not 0.
        var argIndex = 1
        for (index in 0 until map.size()) {
            statement.bindLong(argIndex, map.keyAt(index))
            argIndex++
        }
        // primary must be the RoomDatabase. The query runs with no cursor copy and no cancellation
        // signal.
        val cursor: Cursor = query(this.primary as RoomDatabase, statement, false, null)
        try {
            val keyIndex = getColumnIndex(cursor, "roleId")
            // If the roleId column is absent, nothing is filled in. The finally block still closes
            // the cursor.
            if (keyIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val key = cursor.getLong(keyIndex)
                // Compacting removes deleted slots first, so keys and count describe only live
                // entries for the binary search.
                if (map.garbage) {
                    map.compact()
                }
                // A row is stored only when this lookup gives a non-negative index.
                if (CommonUtils.binarySearch(map.keys, map.count, key) >= 0) {
                    // Columns are read by position, so this relies on the SELECT listing roleId
                    // first and last_chat_time second.
                    val roleId = cursor.getInt(0)
                    val lastChatTime = cursor.getLong(1)
                    // put replaces the placeholder for this key with the row's extension.
                    map.put(key, ChatRoleExtension(lastChatTime, roleId))
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * Kind 10. Reads the FlagSet kept in primary.
     */
    fun containsFlag(i: Int): Boolean {
        return (this.primary as FlagSet).flags.get(i)
    }

    /**
     * True only while the id holds a token that neither remove nor removeByWorkSpecId has taken
     * out.
     */
    fun contains(id: WorkGenerationalId): Boolean {
        // The kind 3 members contains, remove, removeByWorkSpecId and tokenFor all lock on primary
        // before touching the map in secondary.
        synchronized(this.primary!!) {
            return (this.secondary as Map<*, *>).containsKey(id)
        }
    }

    /**
     * Kind 11. Makes one output track per caption format, in list order, and keeps each output in
     * the secondary array at the same index. Each format must carry a CEA-608 or CEA-708 MIME
     * type, or checkArgument throws partway through, leaving the earlier tracks already made.
     */
    fun createTracks(extractorOutput: ExtractorOutput, idGenerator: TrackIdGenerator) {
        @Suppress("UNCHECKED_CAST")
        val outputs = this.secondary as Array<TrackOutput?>
        @Suppress("UNCHECKED_CAST")
        val captionFormats = this.primary as List<Format>

        var i = 0
        while (true) {
            if (i >= outputs.size) {
                break
            }

            // A new id is generated before each track, so every format gets its own track id.
            idGenerator.generateNewId()
            idGenerator.maybeThrowUninitializedError()
            val trackId = idGenerator.trackId
            val output = extractorOutput.track(trackId, 3)

            val captionFormat = captionFormats[i]
            val mimeType = captionFormat.sampleMimeType
            // Only these two MIME strings pass, and a null MIME type fails the check.
            val isCeaMimeType = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            Assertions.checkArgument("Invalid closed caption MIME type provided: $mimeType", isCeaMimeType)

            var formatId = captionFormat.id
            // A format without its own id takes idGenerator.formatId instead, read after calling
            // idGenerator.maybeThrowUninitializedError().
            if (formatId == null) {
                idGenerator.maybeThrowUninitializedError()
                formatId = idGenerator.formatId
            }
            val builder = Format.Builder()
            builder.id = formatId
            builder.sampleMimeType = mimeType
            builder.d = captionFormat.v
            builder.c = captionFormat.i
            builder.C = captionFormat.y0
            builder.initializationData = captionFormat.initializationData
            output.format(Format(builder))

            // The loop runs over outputs, so captionFormats must be at least as long. The kind 11
            // constructor sizes the array to match the list.
            outputs[i] = output

            i++
        }
    }

    /**
     * secondary must be the ExceptionPassthroughInputStream. The method returns normally when no
     * exception is stored.
     */
    override fun onDecodeComplete(bitmap: Bitmap?, pool: BitmapPool) {
        // If an IOException is stored, the bitmap is handed to pool.put first and the exception is
        // then rethrown. Otherwise nothing happens.
        val iOException = (this.secondary as ExceptionPassthroughInputStream).exception
        if (iOException != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw iOException
        }
    }

    /**
     * Kind 22. Builds an annotation descriptor from its proto, resolving the class through
     * primary's module and secondary's NotFoundClasses. Each argument becomes a name-to-value
     * pair. A value that fails isValueOfExpectedType is replaced by an ErrorValueWithMessage
     * naming both types, so the rest of the annotation is still built.
     */
    fun deserializeAnnotation(proto: AnnotationProto, nameResolver: NameResolver): AnnotationDescriptorImpl {
        val classId = NameResolverUtil.getClassId(nameResolver, proto.id)

        val annotationClassDescriptor = FindClassInModule.findNonGenericClassAcrossDependencies(
            this.primary as ModuleDescriptor,
            classId,
            this.secondary as NotFoundClasses
        )

        // Arguments stay empty unless the proto has arguments, the descriptor fails ErrorUtils.isError,
        // and it is an ANNOTATION_CLASS.
        var arguments = MapsKt.emptyMap()
        val annotationArgumentProtos = proto.argumentList
        if (annotationArgumentProtos.size != 0 && !ErrorUtils.isError(annotationClassDescriptor) &&
            KotlinDescriptorUtils.isKindOf(annotationClassDescriptor, ClassKind.ANNOTATION_CLASS)
        ) {
            val constructors = annotationClassDescriptor.r()
            // singleOrNull means an annotation class with zero or several constructors gets no
            // arguments.
            val mainConstructor = CollectionsKt.singleOrNull(constructors) as ClassConstructorDescriptor?
            if (mainConstructor != null) {
                val parameters = (mainConstructor as CallableDescriptor).R()
                // If two parameters share a name, associateBy keeps the last one.
                val name2Parameter = parameters.associateBy { (it as Named).name }

                val argumentList = ArrayList<Any>()
                @Suppress("UNCHECKED_CAST")
                for (argumentProto in annotationArgumentProtos as List<ArgumentProto>) {
                    // Arguments whose name matches no parameter of the first constructor are
                    // dropped.
                    val parameter = name2Parameter[NameResolverUtil.getName(nameResolver, argumentProto.nameId)] as ValueParameterDescriptor?
                    if (parameter != null) {
                        val name = NameResolverUtil.getName(nameResolver, argumentProto.nameId)
                        val type = (parameter as ValueDescriptor).b()
                        // resolveValue gets the parameter's declared type, which it uses for
                        // arrays and for error text.
                        val value = resolveValue(type, argumentProto.value, nameResolver)
                        Pair(
                            name,
                            value.takeIf {
                                isValueOfExpectedType(
                                    value,
                                    type,
                                    argumentProto.value
                                )
                            } ?: ErrorValueWithMessage("Unexpected argument value: actual type ${argumentProto.value.type} != expected type $type")
                        )
                    } else {
                        null
                    }?.let(argumentList::add)
                }

                // Duplicate argument names keep the last pair, since toMap overwrites earlier
                // keys.
                arguments = MapsKt.toMap(argumentList)
            }
        }

        return AnnotationDescriptorImpl(
            annotationClassDescriptor.m(),
            arguments,
            SourceElement.NO_SOURCE
        )
    }

    override fun g(dd1: dd9): sv7 {
        val sv7 = this.primary as sv7
        val a2 = (this.secondary as String)
        val n3 = sv7.x()
        n3.B(a2, dd1)
        return n3
    }

    /**
     * Runs the Callable kept in primary and returns its result. The task argument is not read, and
     * exceptions from call pass through.
     */
    @Throws(Exception::class)
    override fun h(
        task: ox7,
    ): Any? {
        return (this.primary as Callable<*>).call()
    }

    /**
     * Checks a resolved value against the parameter type. With no proto type, it compares the
     * value's type in primary's module to expectedType by equality. For arrays, the element type
     * comes from primary's module, and the first mismatching element ends the check because all()
     * short-circuits.
     */
    fun isValueOfExpectedType(v: ConstantValue, expectedType: q14, proto: ValueProto): Boolean {
        return when {
            proto.type != null -> {
                // For a CLASS value, the result is the KotlinBuiltIns.isConstructedFromGivenClass check
                // when the type's descriptor is a ClassDescriptor, and true otherwise.
                when (proto.type!!) {
                    ValueType.CLASS -> {
                        val f = expectedType.A0().a()
                        (f as? ClassDescriptor)?.let {
                            return KotlinBuiltIns.isConstructedFromGivenClass(it, FqNames.kClass)
                        } ?: true
                    }

                    ValueType.ARRAY -> {
                        // The element count must match the proto's element count, or this throws.
                        // Each element is then checked recursively against q2.
                        if (v is ArrayValue && (v.a as List<*>).size == proto.arrayElementList.size) {
                            val q2 = (this.primary as ModuleDescriptor).j().g(expectedType)
                            val elements = v.a as List<*>

                            elements.indices
                                .all {
                                    val v2 = elements[it] as ConstantValue

                                    isValueOfExpectedType(
                                        v2,
                                        q2,
                                        proto.arrayElementList[it] as ValueProto
                                    )
                                }
                        } else {
                            throw IllegalStateException("Deserialized ArrayValue should have the same number of elements as the original array value: $v")
                        }
                    }

                    else -> {
                        // Values that are neither arrays nor classes must resolve in primary's
                        // module to exactly expectedType.
                        v.a(this.primary as ModuleDescriptor) == expectedType
                    }
                }
            }

            else -> {
                v.a(this.primary as ModuleDescriptor) == expectedType
            }
        }
    }

    /**
     * Returns an instance of the backend factory registered for [backendName] in the
     * metadata of the [TransportBackendDiscovery] service, or null.
     *
     * @param backendName name of the backend.
     */
    fun getBackendFactory(backendName: String): CctBackendFactory? {
        // The backend names are read from the service metadata once and cached
        if (this.secondary == null) {
            // The kind 9 constructor leaves secondary null, so the first call reaches this point
            // with primary as the Context.
            val context = this.primary as Context
            val metaData: BaseBundle? = try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        PackageManager.GET_META_DATA
                    )
                    serviceInfo?.metaData
                } else {
                    null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }

            // The map is built once and cached, even when it is empty. A missing package manager
            // or service then keeps every lookup returning null without querying again.
            this.secondary = if (metaData == null) {
                Collections.emptyMap<String, String>()
            } else {
                val hashMap = HashMap<String, String>()
                for (str in metaData.keySet()) {
                    val value = metaData.get(str)
                    // A key "backend:a.B" with value " x, ,y" maps both "x" and "y" to "a.B".
                    // Empty names are skipped, and substring(8) drops the "backend:" prefix. If
                    // two keys list the same name, the key iterated last wins.
                    if ((value is String) && str.startsWith("backend:")) {
                        for (tokenizer in value.split(",")) {
                            // Trimming with it <= ' ' also drops control characters, not just
                            // spaces.
                            val trim = tokenizer.trim { it <= ' ' }
                            if (trim.isNotEmpty()) {
                                hashMap[trim] = str.substring(8)
                            }
                        }
                    }
                }
                hashMap
            }
        }

        val imp = this.secondary as Map<*, *>
        // An unknown name returns null before any reflection.
        val str = imp[backendName] as String? ?: return null

        // Every reflection failure ends in a null result.
        try {
            val backendFactory = Class.forName(str)
                .asSubclass(CctBackendFactory::class.java)
            // A new instance is made on every call, and only the name map is cached.
            return backendFactory.getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            String.format("Class %s is not found.", str)
        } catch (e: IllegalAccessException) {
            String.format("Could not instantiate %s.", str)
        } catch (e: InstantiationException) {
            String.format("Could not instantiate %s.", str)
        } catch (e: NoSuchMethodException) {
            String.format("Could not instantiate %s", str)
        } catch (e: InvocationTargetException) {
            String.format("Could not instantiate %s", str)
        }

        return null
    }

    @Throws(IOException::class)
    override fun getOrientation(parser: ImageHeaderParser): Int {
        return try {
            // The stream is reset even when parsing throws, so the next reader starts from the
            // stream's last mark.
            parser.getOrientation(this.primary as InputStream?, this.secondary as ArrayPool?)
        } finally {
            (this.primary as InputStream).reset()
        }
    }

    fun getForCurrentThread(): Any? {
        val threadMap = (this.primary as AtomicReference<*>).get() as ThreadMap
        // find gives a negative result for an unknown thread id. Ids come from Thread.id, which
        // the JVM may reuse after a thread ends.
        val index = threadMap.find(Thread.currentThread().id)
        // A negative index means the current thread has no entry, so the result is null.
        return if (index >= 0) threadMap.values[index] else null
    }

    /**
     * Kind 6. Looks up the group for by and moves it to the front, just after the head sentinel.
     * Recently used groups therefore sit at the front, and removeLast drains from the back.
     */
    fun get(by: Poolable): Any? {
        @Suppress("UNCHECKED_CAST")
        val map = this.secondary as MutableMap<Any?, Any?>
        // A new key gets a new entry. An existing entry keeps its stored key, and by.offer() is
        // called on the passed key instead.
        var led = map[by] as LinkedEntry?
        if (led == null) {
            led = LinkedEntry(by)
            map[by] = led
        } else {
            by.offer()
        }

        // GroupedLinkedMap.makeHead(entry)
        val prev = led.prev
        prev.next = led.next
        led.next.prev = prev

        val head = this.primary as LinkedEntry
        // Relinks the entry between the head and the old first entry.
        led.prev = head
        led.next = head.next
        led.next.prev = led
        led.prev.next = led

        // Values come back last-in, first-out per key. An empty group gives null but stays linked.
        return led.values?.let { list ->
            if (list.size > 0) {
                list.removeAt(list.size - 1)
            } else {
                null
            }
        }
    }

    /**
     * Kind 6. A new key's group goes to the back, just before the head, which makes it the first
     * candidate for removeLast; an existing group keeps its place. The value is appended to the
     * group's list, so get returns it before older values of the same key.
     */
    fun put(by: Poolable, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val map = this.secondary as MutableMap<Any?, Any?>
        var led = map[by] as LinkedEntry?
        if (led == null) {
            led = LinkedEntry(by)
            // GroupedLinkedMap.makeTail(entry)
            val prev = led.prev
            prev.next = led.next
            led.next.prev = prev

            val head = this.primary as LinkedEntry
            led.prev = head.prev
            led.next = head
            head.prev = led
            led.prev.next = led

            map[by] = led
        } else {
            by.offer()
        }

        if (led.values == null) {
            led.values = ArrayList()
        }
        // Values for one key stack up without limit, and nothing here trims a group.
        led.values.add(value)
    }

    override fun o() {
        val stream = this.primary as vd6
        synchronized(stream) {
            stream.i = stream.d.size
        }
    }

    /**
     * primary is the Class. UnsafeAllocator makes an instance without running any constructor, so
     * field initializers and init blocks are skipped. Any failure is wrapped with the class name.
     */
    override fun construct(): Any? {
        return try {
            UnsafeAllocator.INSTANCE.newInstance(this.primary as Class<*>)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of ${this.primary as Class<*>}. " +
                        "Registering an InstanceCreator or a TypeAdapter for this type, " +
                        "or adding a no-args constructor may fix this problem.", e
            )
        }
    }

    /**
     * Returns the removed tokens for every generation of the given workSpecId. An unknown id gives
     * an empty list.
     */
    fun removeByWorkSpecId(workSpecId: String): List<*> {
        synchronized(this.primary!!) {
            val map = this.secondary as Map<*, *>

            val mapOfInterest = LinkedHashMap<Any?, Any?>()

            // Matches are collected first and removed afterwards, so the map is never modified
            // while it is iterated. Insertion order is kept.
            for ((key, value) in map) {
                if ((key as WorkGenerationalId).workSpecId == workSpecId) {
                    mapOfInterest[key] = value
                }
            }

            for (id in mapOfInterest.keys) {
                @Suppress("UNCHECKED_CAST")
                (this.secondary as MutableMap<Any?, Any?>).remove(id)
            }

            // toList copies the values, so the returned list stays valid after the lock is
            // released.
            return CollectionsKt.toList(mapOfInterest.values)
        }
    }

    /**
     * Returns null when the id has no token.
     */
    fun remove(id: WorkGenerationalId): StartStopToken? {
        synchronized(this.primary!!) {
            @Suppress("UNCHECKED_CAST")
            return (this.secondary as MutableMap<Any?, Any?>).remove(id) as StartStopToken?
        }
    }

    /**
     * Kind 13. primary is the URL and secondary the callback. The message goes to LibraryLog.h,
     * and then the callback's b receives null.
     */
    override fun s(error: LoadError) {
        val message = "Failed to load URL: ${this.primary as String?}\n$error"
        LibraryLog.h(message)
        (this.secondary as ResultCallback).b(null)
    }

    /**
     * Empty groups met on the way are unlinked, dropped from the map and have offer() called on
     * their keys, so the walk also trims dead groups.
     */
    fun removeLast(): Any? {
        // The walk starts from the sentinel's prev neighbour and moves along prev, so the group at
        // the back is drained first.
        var entry = (this.primary as LinkedEntry).prev

        while (!entry.equals(this.primary)) {
            val b = entry.values?.let { list ->
                if (list.size > 0) {
                    list.removeAt(list.size - 1)
                } else {
                    null
                }
            }
            if (b != null) {
                return b
            }

            // GroupedLinkedMap.removeEntry(entry);
            val prev = entry.prev
            prev.next = entry.next
            entry.next.prev = prev

            @Suppress("UNCHECKED_CAST")
            (this.secondary as MutableMap<Any?, Any?>).remove(entry.key)
            (entry.key as Poolable).offer()
            // Unlinking changes only the neighbours. The removed entry's own prev still points to
            // the previous entry, so the walk can continue.
            entry = entry.prev
        }

        // Every group was empty, so the structure is now empty as well.
        return null
    }

    /**
     * Printing walks from the head's next around to the head, front to back, in the order that get
     * and put maintain.
     */
    override fun toString(): String {
        // Only kind 6 has the linked structure. Every other kind uses the default text.
        if (this.kind != 6) {
            return super.toString()
        }

        val sb = StringBuilder()
        sb.append("GroupedLinkedMap( ")

        var head = (this.primary as LinkedEntry).next

        var isChanged = false
        while (!head.equals(this.primary)) {
            isChanged = true
            sb.append('{').append(head.key).append(':').append((head.values?.size ?: 0)).append("}")
            sb.append(", ")

            head = head.next
        }

        // The trailing ", " is cut off only if an entry was printed. Two entries give
        // "GroupedLinkedMap( {k1:2}, {k2:0} )", and none give "GroupedLinkedMap(  )".
        if (isChanged) {
            sb.delete(
                sb.length - 2,
                sb.length
            )
        }

        sb.append(" )")

        return sb.toString()
    }

    /**
     * Resolves an annotation parameter value based on the information available about its type.
     */
    fun resolveValue(expectedType: q14, value: ValueProto, nameResolver: NameResolver): ConstantValue {
        // The unsigned flag applies only to the integral kinds, which then all resolve to UnsignedValue.
        val isUnsigned = eb1.y(MetadataFlags.IS_UNSIGNED, value.flags, "IS_UNSIGNED.get(value.flags)")
        // Each branch picks the ConstantValue class from the proto's declared type. expectedType
        // is used only for arrays and error text.
        return when (value.type) {
            ValueType.BYTE -> {
                // Narrowing keeps the low bits. For example, 255 becomes byte -1, and the unsigned
                // flag says how to read it.
                val v = value.intValue.toInt().toByte()
                if (isUnsigned) {
                    UnsignedValue(v)
                } else {
                    ByteValue(v)
                }
            }
            ValueType.SHORT -> {
                val v = value.intValue.toInt().toShort()
                if (isUnsigned) {
                    UnsignedValue(v)
                } else {
                    ShortValue(v)
                }
            }
            ValueType.INT -> {
                val v = value.intValue.toInt()
                if (isUnsigned) {
                    UnsignedValue(v)
                } else {
                    IntValue(v)
                }
            }
            ValueType.LONG -> {
                // LONG keeps the full 64-bit value with no narrowing.
                val v = value.intValue
                if (isUnsigned) {
                    UnsignedValue(v)
                } else {
                    LongValue(v)
                }
            }
            // CHAR narrows the stored long the same way, keeping its low 16 bits.
            ValueType.CHAR -> ck0(value.intValue.toInt().toChar())
            // FLOAT and DOUBLE read their own proto fields, not intValue.
            ValueType.FLOAT -> FloatDoubleBooleanValue(value.floatValue)
            ValueType.DOUBLE -> FloatDoubleBooleanValue(value.doubleValue)
            // Any non-zero value is true.
            ValueType.BOOLEAN -> FloatDoubleBooleanValue(value.intValue != 0L)
            // value.stringValue is an index that the name resolver turns into the string.
            ValueType.STRING -> StringValue(nameResolver.getString(value.stringValue))
            // arrayDimensionCount is passed so array class literals keep their dimension.
            ValueType.CLASS -> KClassValue(NameResolverUtil.getClassId(nameResolver, value.classId), value.arrayDimensionCount)
            // ENUM keeps the enum class id and the entry name, both looked up in the name
            // resolver.
            ValueType.ENUM -> EnumValue(NameResolverUtil.getClassId(nameResolver, value.classId), NameResolverUtil.getName(
                nameResolver,
                value.enumValueId
            ))
            // A nested annotation recurses into deserializeAnnotation, so annotation arguments can
            // themselves hold annotations.
            ValueType.ANNOTATION -> AnnotationValue(deserializeAnnotation(value.annotation, nameResolver))
            ValueType.ARRAY -> {
                @Suppress("UNCHECKED_CAST")
                val list = value.arrayElementList as List<ValueProto>
                // Each element is resolved recursively, so nested arrays and annotations inside
                // arrays are handled.
                TypedArrayValue(list.map {
                    // Element types come from primary.j().f(), not from expectedType.
                    val elementType = (this.primary as ModuleDescriptor).j().f()
                    resolveValue(elementType, it, nameResolver)
                }, expectedType)
            }
            else -> throw IllegalStateException("Unsupported annotation argument type: ${value.type} (expected $expectedType)")
        }
    }

    fun setForCurrentThread(value: Any?) {
        val id: Long = Thread.currentThread().id
        val sync = this.secondary
        // Writes are serialised on secondary. getForCurrentThread takes no lock and reads
        // whichever ThreadMap the reference holds.
        synchronized(sync!!) {
            val threadMap: ThreadMap = (this.primary as AtomicReference<*>).get() as ThreadMap
            val index: Int = threadMap.find(id)
            // A thread seen before is updated in place in the current map. A new thread swaps in
            // the map that newWith returns, so readers already holding the old map do not see it.
            if (index < 0) {
                @Suppress("UNCHECKED_CAST")
                (this.primary as AtomicReference<Any?>).set(threadMap.newWith(id, value))
            } else {
                threadMap.values[index] = value
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllChatRoles(): List<ChatRole> {
        // Kind 0. primary is the RoomDatabase, and RoleQueryTask with mode 0 runs the query
        // outside a transaction.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_role", 0)
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        val cancellationSignal: CancellationSignal? = createCancellationSignal()

        return CoroutinesRoom.execute(
            this.primary as RoomDatabase,
            false,
            cancellationSignal,
            RoleQueryTask(this, _statement, 0)
        ) as List<ChatRole>
    }

    /** The stored roles with their last chat times (RoleQueryTask kind 1 reads both in one transaction). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getChatRolesWithExtra(): List<RoleWithExtra> =
        CoroutinesRoom.execute(primary as RoomDatabase, true, createCancellationSignal(), RoleQueryTask(this, RoomSQLiteQuery.acquire("SELECT * FROM chat_role", 0), 1)) as List<RoleWithExtra>

    /** Stores the roles, replacing rows with the same roleId, in one transaction. */
    suspend fun insertChatRoles(roles: List<ChatRole>) {
        // secondary is the insert adapter from the database constructor. true wraps all inserts in
        // one transaction, so they commit together or not at all.
        CoroutinesRoom.execute(primary as RoomDatabase, true) { (secondary as EntityInsertAdapter).insertAll(roles) }
    }

    fun tokenFor(id: WorkGenerationalId): StartStopToken {
        val view: StartStopToken
        val sync = this.primary
        synchronized(sync!!) {
            @Suppress("UNCHECKED_CAST")
            val viewMap = this.secondary as MutableMap<Any?, Any?>
            // The same id returns the same StartStopToken until it is removed. The first request
            // creates and stores it under the lock.
            view = (viewMap[id] ?: StartStopToken(id).also {
                viewMap[id] = it
            }) as StartStopToken
        }
        return view
    }

    /**
     * Kinds 15 and 17 keep the tag in primary.
     */
    fun getTag(): String {
        return this.primary as String
    }

    /**
     * Meant for kinds whose secondary holds a map, such as 3 and 6.
     */
    fun getMap(): Map<*, *> {
        return this.secondary as Map<*, *>
    }

    /**
     * Chooses which members apply. Constructors set it, and only toString reads it.
     */
    @JvmField
    var kind: Int = 0

    /**
     * What it holds depends on kind: a database, lock, sentinel, context, tag, URL, list and more.
     */
    @JvmField
    var primary: Any? = null

    /**
     * The second field, which getBackendFactory also uses as a lazily filled cache.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * arg is never read, and only kind decides what the fields get.
     */
    constructor(kind: Int, arg: Any?) {
        this.kind = kind
        // Kinds 4 and 19 leave primary and secondary null. Kinds other than 3 and 6 get an
        // AtomicReference plus a lock object, as the per-thread members expect.
        when (kind) {
            3 -> {
                // A bare object used only as the lock for the token map.
                this.primary = Any()
                this.secondary = LinkedHashMap<Any?, Any?>()
            }

            4, 19 -> {

            }

            6 -> {
                // The head sentinel of the ring. Its null key never goes into the map.
                this.primary = LinkedEntry(null)
                this.secondary = HashMap<Any?, Any?>()
            }

            else -> {
                this.primary = AtomicReference<Any?>(ThreadMaps.empty)
                this.secondary = Any()
            }
        }
    }

    /**
     * Fills the fields directly with no checks, for kinds whose members need objects built by the
     * caller.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The platform Fragment goes to secondary, while the androidx Fragment constructor below uses
     * primary, though both are kind 8.
     */
    constructor(fragment: Fragment) {
        this.kind = 8
        this.secondary = fragment
    }

    /**
     * Kind 9 serves getBackendFactory. secondary stays null until the first lookup fills it.
     */
    constructor(context: Context) {
        this.kind = 9
        this.secondary = null
        this.primary = context
    }

    constructor(fragment: androidx.fragment.app.Fragment) {
        this.kind = 8
        this.primary = fragment
    }

    /**
     * Same as the kind, primary, secondary constructor with the arguments in another order.
     */
    constructor(secondary: Any?, primary: Any?, kind: Int) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(tag: String?) {
        this.kind = 15
        // Null is rejected even though the parameter type allows it.
        if (tag == null) {
            throw NullPointerException("log tag cannot be null")
        }
        // Tags of up to 23 characters are accepted. A 24-character tag throws.
        if (tag.length > 23) {
            throw IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", tag, 23))
        }
        this.primary = tag
        this.secondary = null
    }

    constructor(value: String?, kind: Int) {
        this.kind = kind
        // Any kind but 17 is turned into kind 15 and gets the same tag checks. Kind 17 stores the
        // value unchecked, even null.
        if (kind != 17) {
            // Any other kind behaves like the log tag constructor
            this.kind = 15
            if (value == null) {
                throw NullPointerException("log tag cannot be null")
            }
            if (value.length > 23) {
                throw IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", value, 23))
            }
            this.primary = value
            this.secondary = null
            return
        }
        this.primary = value
    }

    /**
     * Kind 13 serves s: a URL to log and the callback to notify.
     */
    constructor(url: String?, callback: ResultCallback?) {
        this.kind = 13
        this.primary = url
        this.secondary = callback
    }

    /**
     * secondary starts as an all-null array sized to the list, and createTracks fills it.
     */
    constructor(captionFormats: List<*>) {
        this.kind = 11
        this.primary = captionFormats
        this.secondary = arrayOfNulls<TrackOutput>(captionFormats.size)
    }

    /**
     * Kind 10. Keeps flags as given but copies the matching events into a new SparseArray, so
     * later changes to array do not reach this store.
     */
    constructor(flags: FlagSet, array: SparseArray<*>) {
        this.kind = 10
        this.primary = flags
        // Sized to the flag count, since exactly one event is copied per flag.
        val copy = SparseArray<EventTime>(flags.size())
        for (index in 0 until flags.size()) {
            val key = flags.get(index)
            // Every key in flags must have a value in array, because a missing one fails the
            // non-null cast. The copy holds only those keys, in flags order.
            val value = array.get(key) as EventTime
            // append is fastest when keys arrive in rising order, though any order still works.
            copy.append(key, value)
        }
        this.secondary = copy
    }

    /**
     * Kind 22 serves annotation deserialization: the module goes in primary and the not-found
     * classes in secondary.
     */
    constructor(module: ModuleDescriptor, notFoundClasses: NotFoundClasses) {
        this.kind = 22
        this.primary = module
        this.secondary = notFoundClasses
    }

    /**
     * Kind 0 is the Room store. The insert adapter in secondary is built with this store and the
     * same database.
     */
    constructor(database: RoomDatabase) {
        this.kind = 0
        this.primary = database
        this.secondary = EntityInsertAdapter(this, database, 8)
    }
}
