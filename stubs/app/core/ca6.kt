// Stands in for R8's merged static helper class ca6; the members here are kotlin-reflect's
// NameResolver lookups (getClassId / getName), as the merged ChatRoleStore (xl0.kt) calls them.
package app.core

object ca6 {
    @JvmStatic fun r(nameResolver: p65, index: Int): Any? = nameResolver.b(index)
    @JvmStatic fun s(nameResolver: p65, index: Int): Any? = nameResolver.b(index)
}
