package o

/**
 * Descriptor that reports the JsonArray serial name and delegates everything else
 * to a list descriptor of JSON elements.
 */
object ir3 : d27 {
    /**
     * Only the serial name differs from the wrapped descriptor.
     */
    private const val c = "kotlinx.serialization.json.JsonArray"
    /**
     * All members except a() forward to this list descriptor.
     */
    private val a: d27 = pq(bs3.a.descriptor, 1)

    override fun a(): String = c
    override fun c(): Boolean = a.c()
    override fun d(): l27 = a.d()
    override fun e(name: String): Int = a.e(name)
    override fun f(): Int = a.f()
    override fun g(index: Int): String = a.g(index)
    override fun getAnnotations(): List<Annotation> = a.getAnnotations()
    override fun h(index: Int): List<Annotation> = a.h(index)
    override fun i(index: Int): d27 = a.i(index)
    override fun isInline(): Boolean = a.isInline()
    override fun j(index: Int): Boolean = a.j(index)
}
