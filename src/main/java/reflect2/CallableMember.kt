package reflect2

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

/**
 * A callable wrapping a reflective [Member].
 *
 * @param M The [Member] type wrapped by this interface
 */
internal interface CallableMember<M : Member> {

    /** The member this interface wraps. */
    val member: M

    /** The return type of the callable member. */
    val returnType: Type

    /** The parameter types of the callable member. */
    val parameterTypes: List<Type>

    /**
     * Executes the callable.
     *
     * @param args the arguments passed-in at invocation time
     *
     * @return the return value of the callable
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<out Any?>): Any?

    /** Utility singleton object that checks the number of arguments provided at invocation time. */
    object ArgumentChecker {
        /**
         * Verifies that the expected number of arguments matches the number of arguments
         * provided at invocation time.
         *
         * @throws IllegalArgumentException if the provided number of arguments is different
         *                                  from the number of expected arguments.
         */
        @JvmStatic
        fun <M : Member> checkArguments(callable: CallableMember<out M>, args: Array<out Any?>) {
            // Fails with IllegalArgumentException before any reflective call is made; null entries
            // still count toward args.size. The message is built only on a mismatch, e.g.
            // expecting 2 but given 3 yields "Callable expects 2 arguments, but 3 were provided."
            require(CallableMembers.argumentCount(callable) == args.size) {
                "Callable expects ${CallableMembers.argumentCount(callable)} arguments, " +
                        "but ${args.size} were provided."
            }
        }
    }
}
