package app.core

// Stands in for R8-renamed kotlin-reflect and kotlinx-coroutines names the app calls. Each hands on
// to the real library or to the app's own helper.

/** kotlin-reflect NameResolver.getClassId / getName (the merged ChatRoleStore's annotation deserializer). */
object ca6 {
    @JvmStatic
    fun r(nameResolver: p65, index: Int): Any? = nameResolver.b(index)

    @JvmStatic
    fun s(nameResolver: p65, index: Int): Any? = nameResolver.b(index)
}

/** MutableStateFlow.setValue under the name the app's restore task calls. */
fun <T> kotlinx.coroutines.flow.MutableStateFlow<T>.update(value: T) {
    this.value = value
}
