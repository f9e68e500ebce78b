/*
 * Runs a function and sends its outcome on as coroutine-style completion. invokeAndResume passes
 * either the block's value or its wrapped exception to completion.k, and calls nothing when the
 * block returned COROUTINE_SUSPENDED. invokeInScope runs a function against a scope and sends a
 * non-suspended result through scope.k0. It then returns the result, reports suspension, or
 * rethrows.
 */
package app.coroutines

import kotlinx.coroutines.internal.x_2
import vq.d_2
import xt.m_2

fun invokeAndResume(block: kotlinx.coroutines.flow.j_2.b, receiver: Any?, completion: d_2<Any?>) {
    val r = try {
        (block as (Any?, d_2<Any?>) -> Any?).invoke(receiver, completion)
    } catch (e: Throwable) {
        // The return right after this means completion.k is called at most once per invocation.
        completion.k(qq.j_2.a(e))
        return
    }
    if (r !== wq.a_2.COROUTINE_SUSPENDED) completion.k(r)
}

fun invokeInScope(scope: x_2<*>, receiver: x_2<*>, function: Function2<Any?, Any?, Any?>): Any? {
    var result: Any? = try {
        function(receiver, scope)
    } catch (e: Throwable) {
        xt.x_2(e, false)
    }
    if (result === wq.a_2.COROUTINE_SUSPENDED) return result
    result = scope.k0(result)
    // Still waiting for children: report suspension
    if (result === m_2.c) return wq.a_2.COROUTINE_SUSPENDED
    // A result that k0 wrapped as xt.x_2 has its stored throwable rethrown, and any other value
    // goes through m_2.a.
    result = when (result) {
        is xt.x_2 -> throw result.a
        else -> m_2.a(result)
    }
    return result
}
