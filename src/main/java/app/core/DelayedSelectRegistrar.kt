/*
 * Registers a timeout clause with a select. A time of zero or less completes the select at once
 * with Unit. Otherwise a TimeoutAction is scheduled through the context's delay, and its handle is
 * stored on the select.
 */
package app.core

object DelayedSelectRegistrar : FunctionReferenceBase(3, TimeoutClause::class.java, "register", "register(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0), ComposeModifierFn {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
          val clause = p1 as TimeoutClause
          val instance = p2 as SelectInstance
          val time = clause.timeMillis
          if (time <= 0L) {
              (instance as SelectImplementation).result = Unit
          } else  {
              val timeoutAction = TimeoutAction(23, instance, clause)
              val impl = instance as SelectImplementation
              val context = impl.context
              impl.disposableHandle = Delays.delayOf(context).invokeOnTimeout(time, timeoutAction, context)
          }
          return Unit
      }
    }
