/*
 * Packs many small callbacks into one class: kind picks the branch of invoke, and payload carries
 * the object each branch captured. invoke casts its argument to the type its kind expects. It then
 * either returns a value, such as a Boolean test, a controller, a font value or a new lambda, or
 * returns Unit after a side effect. Three helpers hold branches that several kinds share:
 * testMember for member filters, onCompletion for completion handlers and fillParams for event
 * parameters. kind and payload are fixed at construction, so an instance always takes the same
 * branch.
 */
package app.core

import android.content.Context
import android.os.Bundle

import com.tordevio.almetra.ui.sub.PremiumViewModel

import java.io.IOException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.concurrent.CancellationException

import kotlin.jvm.functions.Function1

/**
 * Dispatches on kind; payload is cast to a different type for each kind, so a mismatched payload
 * throws ClassCastException on first use.
 */
class SwitchLambda(
  val kind: Int,
  val payload: Any?
) : BaseLambda(1), Function1<Any?, Any?> {

  /**
   * Kind 24 asks whether a declaration's owner is a mutable mapped class; any other kind looks up
   * the payload class in the builtin signatures.
   */
  fun testMember(member: MemberDescriptor): Boolean {
    // Kind 27 also arrives here from invoke and takes the else branch, so its payload must be an
    // OwnerClass; kind 24 never reads payload.
    return when (kind) {
      24 -> {
        // Members that are not declarations are never counted, whatever their owner.
        if (member.kind() == MemberKind.DECLARATION) {
          // A declaration whose container is not a ClassDeclaration throws ClassCastException here
          // instead of giving false.
          val owner = member.containingDeclaration() as ClassDeclaration
          ClassMappings.mutableClasses.containsKey(DescriptorNames.fqNameOf(owner))
        } else {
          false
        }
      }
      else -> BuiltinMappings.signatures.containsKey(ClassNames.nameOf(payload as OwnerClass))
    }
  }

  /**
   * Serves kinds 6, 11, 12, 13 and, through the default branch, 14.
   */
  fun onCompletion(cause: Throwable?) {
    // invoke passes its argument as cause, and null means normal completion. Kinds 6 and 13 act on
    // the cause and kinds 11 and 12 ignore it. Kind 14 cancels its future without interrupting,
    // whatever the cause.
    when (kind) {
      6 -> {
        // The failure is recorded before the path leaves the active set, and the removal runs for
        // both normal and failed completion.
        if (cause != null) {
          (payload as FileStore).state.update(FailedState(cause))
        }
        val store = payload as FileStore
        // The active set is shared across stores, so every change goes through this lock.
        synchronized(FileStore.activeFilesLock) {
          FileStore.activeFiles.remove(store.file().absolutePath)
        }
      }
      // The job is cancelled with a null cause, even after a normal completion.
      11 -> ((payload as JobHolder).job as CancellableJob).cancel(null)
      // The sink always gets null; the cause is not forwarded.
      12 -> (payload as ResultSink).complete(null)
      // The future follows the completion: success must find it already done, cancellation cancels
      // it with interruption allowed, and any other failure fails it.
      13 -> {
        if (cause == null) {
          // Normal completion expects the future to be finished already; otherwise this throws
          // IllegalArgumentException.
          require((payload as FutureAdapter).future.isDone)
        } else if (cause is CancellationException) {
          (payload as FutureAdapter).future.cancel(true)
        } else {
          val future = (payload as FutureAdapter).future
          // One wrapper level is removed, so the future fails with the underlying cause when there
          // is one.
          future.setException(cause.cause ?: cause)
        }
      }
      else -> (payload as CancellableFuture).cancel(false)
    }
  }

  /**
   * put takes the value first and the key second.
   */
  fun fillParams(params: EventParams) {
    // Kind 20 takes the default branch, which writes the payload's message through
    // Analytics.putMessage instead of calling put directly.
    when (kind) {
      // The code is the fixed value 100 here, and the message may be null when the exception has
      // none.
      17 -> {
        params.put(100, "code")
        params.put((payload as Exception).message, "error")
      }
      18 -> params.put((payload as ResultInfo).code, "code")
      19 -> {
        val args = payload as ReportArgs
        params.put(args.arg1, "arg1")
        params.put(args.arg2, "arg2")
      }
      else -> Analytics.putMessage(params, (payload as MessageEvent).message())
    }
  }

  /**
   * The argument type depends on kind, like payload's; kinds 6 and 11 to 14 and 17 to 20 reuse the
   * helpers above.
   */
  override fun invoke(p1: Any?): Any? {
    // Kinds without their own branch, such as 16, reach the default branch, so they must carry a
    // LazyAnnotationHolder payload and receive a JavaAnnotation.
    return when (kind) {
      0 -> {
        // The argument is only cast to check its type; the returned lambda captures just the
        // payload.
        p1 as EffectScope
        DisposeLambda(9, payload as DisposableTarget)
      }
      1 -> {
        val continuation: Resumable = payload as PendingContinuation
        // The argument is ignored; every call resumes the same continuation with Unit.
        continuation.resume(Unit)
        Unit
      }
      2 -> {
        val receiver = p1 as SemanticsReceiver
        // The source's value is read when the lambda runs, not when it was created.
        SemanticsSetters.assign(receiver, (payload as SemanticsSource).value)
        Unit
      }
      3 -> {
        // The font is resolved again with a null first field, and weight, style, synthesis and
        // cache key are kept.
        val request = p1 as FontRequest
        val resolver = payload as FontResolver
        (resolver.resolve(
          FontRequest(null, request.weight, request.style, request.synthesis, request.cacheKey)
        ) as FontResult).value
      }
      4 -> {
        val density = p1 as ScreenDensity
        (payload as androidx.compose.ui.node.a).Y(density)
        Unit
      }
      // NaN marks a property as unset, so only set properties overwrite the scope.
      5 -> {
        val scope = p1 as LayerScope
        val props = payload as LayerProperties
        // If either pivot is set, the other defaults to the centre; pivotX 0.2 with pivotY unset
        // gives (0.2, 0.5).
        if (!props.pivotX.isNaN() || !props.pivotY.isNaN()) {
          scope.transformOrigin = androidx.compose.ui.graphics.a.i(
            if (props.pivotX.isNaN()) 0.5f else props.pivotX,
            if (!props.pivotY.isNaN()) props.pivotY else 0.5f
          )
        }
        // Each property below is copied on its own, so props with only rotationZ set leave every
        // other field of the scope as it was.
        if (!props.rotationX.isNaN()) {
          scope.rotationX = props.rotationX
        }
        if (!props.rotationY.isNaN()) {
          scope.rotationY = props.rotationY
        }
        if (!props.rotationZ.isNaN()) {
          scope.rotationZ = props.rotationZ
        }
        if (!props.translationX.isNaN()) {
          scope.translationX = props.translationX
        }
        if (!props.translationY.isNaN()) {
          scope.translationY = props.translationY
        }
        if (!props.shadowElevation.isNaN()) {
          scope.shadowElevation = props.shadowElevation
        }
        // Scale follows the same rule, with 1 as the default for the unset axis.
        if (!props.scaleX.isNaN() || !props.scaleY.isNaN()) {
          scope.scaleX = if (props.scaleX.isNaN()) 1.0f else props.scaleX
          scope.scaleY = if (!props.scaleY.isNaN()) props.scaleY else 1.0f
        }
        if (!props.alpha.isNaN()) {
          scope.alpha = props.alpha
        }
        Unit
      }
      6, 11, 12, 13, 14 -> {
        // A non-Throwable argument throws ClassCastException before any handler runs.
        onCompletion(p1 as Throwable?)
        Unit
      }
      7 -> {
        val key = p1 as String
        val pattern = payload as LinkPattern
        val pathArgs = pattern.pathArgNames
        val queryArgNames = ArrayList<Any?>()
        for (param in (pattern.queryArgs.value as Map<*, *>).values) {
          CollectionUtils.addAllTo((param as QueryParam).argNames, queryArgNames)
        }
        // For example, with path name id, query name page and no fragment names, key "page" gives
        // false and key "tab" gives true.
        val argNames = ListUtils.concat(queryArgNames, pathArgs)
        // True only when the key is none of the fragment, query or path argument names.
        !ListUtils.concat(pattern.fragmentArgs.value as List<*>, argNames).contains(key)
      }
      8 -> {
        // A new controller is created from the payload Context on every call and then given the
        // saved state.
        val bundle = p1 as Bundle?
        val controller = AppUtils.newRouteController(payload as Context)
        // State from a null bundle is passed on as is.
        controller.restoreState(bundle)
        controller
      }
      9 -> {
        val entry = p1 as RouteEntry
        // Each call builds a separate kind-2 EntryLambda that binds the renderer to this entry.
        EntryLambda(2, payload as EntryRenderer, entry)
      }
      10 -> {
        val item = p1 as OwnedItem
        // Compares by reference, not equals.
        item.owner === payload as Owner
      }
      15 -> {
        // Only the cache's flag is raised and the exception itself is dropped; nothing here resets
        // the flag.
        p1 as IOException
        (payload as DiskCache).hadIoError = true
        Unit
      }
      17, 18, 19, 20 -> {
        fillParams(p1 as EventParams)
        Unit
      }
      23 -> {
        // Any Number is accepted; a fractional value is truncated, so 2.7 selects 2.
        val index = (p1 as Number).toInt()
        (payload as PremiumViewModel).selectedPlan.setValue(index)
        Unit
      }
      24, 27 -> testMember(p1 as MemberDescriptor)
      25 -> {
        // Returns the array type from the module's builtIns, with the payload's string type as
        // argument, looked up afresh for each module.
        val module = p1 as ModuleView
        module.builtIns().arrayType((payload as StringTypeSource).stringType())
      }
      26 -> {
        val method = p1 as Method
        var result = false
        // Synthetic methods are always excluded.
        if (!method.isSynthetic) {
          // On an enum, both the name and the exact parameter types must match for a method to be
          // left out, so values(int) or a valueOf with other parameters is still kept.
          if ((payload as ReflectClass).klass.isEnum) {
            // Leaves out the compiler-generated values() and valueOf(String) of enums
            val isEnumMember = when (method.name) {
              "values" -> method.parameterTypes.isEmpty()
              "valueOf" -> Arrays.equals(method.parameterTypes, arrayOf<Class<*>>(String::class.java))
              else -> false
            }
            if (!isEnumMember) {
              result = true
            }
          } else {
            result = true
          }
        }
        result
      }
      28 -> {
        val name = p1 as PackageName
        val values = (payload as PackageSettings).values
        val matching = LinkedHashMap<Any?, Any?>()
        for (entry in values.entries) {
          // For example, for the requested name a.b.c, keys a.b.c and a.b match, while a and
          // a.b.c.d do not.
          val key = entry.key as PackageName
          // An entry matches when its key equals the name or is its direct parent; a root name has
          // no parent, so it matches only itself.
          val matches = if (name != key) {
            (if (name.isRoot()) null else name.parent()) == key
          } else {
            true
          }
          if (matches) {
            matching[entry.key] = entry.value
          }
        }
        // No matching entry gives a null result.
        val candidates = if (matching.isEmpty()) null else matching
        var result: Any? = null
        if (candidates != null) {
          // Picks the entry whose name relative to the requested one is shortest
          val iterator = candidates.entries.iterator()
          var best: Map.Entry<Any?, Any?>? = null
          if (iterator.hasNext()) {
            best = iterator.next()
            // Lengths are compared only when there are at least two candidates.
            if (iterator.hasNext()) {
              // Tails are computed only to compare their lengths; the result is the winning
              // entry's value, not its key.
              var bestLength = NameUtils.tail(best.key as PackageName, name).asString().length
              do {
                val next = iterator.next()
                val length = NameUtils.tail(next.key as PackageName, name).asString().length
                // A strict comparison keeps the earliest of equal lengths, in insertion order.
                if (bestLength > length) {
                  best = next
                  bestLength = length
                }
              } while (iterator.hasNext())
            }
          }
          if (best != null) {
            result = best.value
          }
        }
        result
      }
      else -> {
        val annotation = p1 as JavaAnnotation
        val holder = payload as LazyAnnotationHolder
        AnnotationMapper.mapAnnotation(holder.context, annotation, holder.isJavaSource)
      }
    }
  }
}
