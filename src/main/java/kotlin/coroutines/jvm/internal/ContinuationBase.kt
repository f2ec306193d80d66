package kotlin.coroutines.jvm.internal

import kotlin.coroutines.Continuation

/**
 * A continuation that knows the continuation it completes into.
 */
abstract class ContinuationBase(val completion: Continuation<Any?>?) : Continuation<Any?> {
    override fun toString(): String = "Continuation at ${this::class.java.name}"
}
