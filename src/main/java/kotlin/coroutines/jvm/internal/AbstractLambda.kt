/*
 * Base for suspend lambdas that pairs continuation state with a FunctionBase arity.
 */
package kotlin.coroutines.jvm.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class AbstractLambda(override val arity: Int, continuation: Continuation<Any?>?) :
    ContinuationBase(continuation),
    FunctionBase<Any?> {

    /**
     * With no completion, renders the lambda's signature through Reflection. Otherwise uses the
     * superclass string.
     */
    override fun toString(): String =
        if (completion == null) {
            Reflection.renderLambdaToString(this)
        } else {
            super.toString()
        }
}
