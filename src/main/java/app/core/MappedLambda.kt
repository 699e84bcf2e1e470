/*
 * Applies one transform in a way chosen by kind. Kinds 0–5 rebuild Long values through lo4.e or
 * fd1.w, 8–11 wrap the transform or run it with extra steps, and 13 makes a string. Any kind
 * outside 0–11 and 13 tries to copy a Throwable. Kinds 9 and 10 update tf7 fields while holding
 * tf7.b.
 */
package app.core

import app.core.a34
import app.core.c41
import app.core.dk3
import app.core.fd1
import app.core.fz1
import app.core.gz1
import app.core.ib6
import app.core.lo4
import app.core.nf7
import app.core.o34
import app.core.q14
import app.core.sf7
import app.core.tf7
import app.core.yj3

// 一个按 kind 选择具体转换逻辑的共享 lambda
class MappedLambda(val transform: (Any?) -> Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Runs the transform first, then folds snapshot.d() into tf7.c with B while holding tf7.b.
     */
    private fun openSnapshot(param: Any?): nf7 {
        val invalid = param as sf7
        val snapshot = transform(invalid) as nf7
        synchronized(tf7.b) {
            tf7.c = tf7.c.B(snapshot.d())
        }
        return snapshot
    }

    /**
     * Kinds 2 and 4 transform the high 32 bits into fd1.w's first argument, with 0 as the second.
     * Kinds 3 and 5 transform dk3.b(size) into its second argument, with 0 as the first.
     */
    fun toOffset(size: Long): Long {
        return when (kind) {
            2, 4 -> fd1.w((transform((size shr 32).toInt()) as Number).toInt(), 0)
            else -> fd1.w(0, (transform(dk3.b(size)) as Number).toInt())
        }
    }

    /**
     * Keeps the high 32 bits as given and replaces the other part with the transformed
     * dk3.b(size).
     */
    fun toSize(size: Long): Long {
        return lo4.e((size shr 32).toInt(), (transform(dk3.b(size)) as Number).toInt())
    }

    override fun invoke(param: Any?): Any? {
        when (kind) {
            0, 1 -> return dk3(toSize((param as dk3).a))
            2, 3, 4, 5 -> return yj3(toOffset((param as dk3).a))
            6 -> return transform((param as Number).toLong() / 1L)
            7 -> {
                a34.I(param)
                // 此类型总是失败
                throw NullPointerException()
            }
            8 -> {
                val source = param as gz1
                return fz1(source, transform)
            }
            9 -> {
                val invalid = param as sf7
                // This is a post-increment, so each call gets the counter's value from before it
                // rises.
                val id = synchronized(tf7.b) { tf7.d++ }
                return ib6(id, invalid, transform)
            }
            10 -> return openSnapshot(param)
            11 -> {
                val scope = param as c41
                transform(scope)
                (scope as o34).a()
                return Unit
            }
            13 -> return transform(param as q14)!!.toString()
            else -> {
                val exception = param as Throwable
                // 仅当副本保留原始消息时才使用它
                return runCatching {
                    val copy = transform(exception) as Throwable
                    // Any exception from the transform or the cast makes the result null. The copy
                    // is also kept when its message equals exception.toString().
                    if (exception.message != copy.message && copy.message != exception.toString()) null else copy
                }.getOrNull()
            }
        }
    }
}
