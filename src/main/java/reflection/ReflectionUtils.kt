/*
 * Wraps class loading, method lookup and method invocation so that failures come back as null
 * instead of exceptions. Every call first asks ExceptionReporter whether this utility is disabled
 * and returns null if so. Expected misses (class or method not found, access denied, a throwing
 * target) are swallowed silently. Any other Throwable is passed to ExceptionReporter.report before
 * null is returned.
 */
package reflection

import errorreporting.ExceptionReporter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtils {
    @JvmStatic
    fun loadClass(className: String): Class<*>? {
        if (ExceptionReporter.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            var loadedClass: Class<*>? = null
            try {
                // The one-argument Class.forName also initializes the class, so its static
                // initializers run here.
                loadedClass = Class.forName(className)
            } catch (ignored: ClassNotFoundException) {
            }
            loadedClass
        } catch (throwable: Throwable) {
            ExceptionReporter.report(ReflectionUtils::class.java, throwable)
            null
        }
    }

    @JvmStatic
    fun findDeclaredMethod(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        if (ExceptionReporter.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            var method: Method? = null
            try {
                // getDeclaredMethod finds methods of any visibility declared on clazz itself, but
                // not inherited ones.
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (ignored: NoSuchMethodException) {
            }
            method
        } catch (throwable: Throwable) {
            ExceptionReporter.report(ReflectionUtils::class.java, throwable)
            null
        }
    }

    @JvmStatic
    fun findMethod(
        clazz: Class<*>,
        methodName: String,
        vararg parameters: Class<*>
    ): Method? {
        if (ExceptionReporter.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            var method: Method? = null
            try {
                // getMethod finds only public methods, including those inherited from supertypes.
                method = clazz.getMethod(methodName, *parameters)
            } catch (ignored: NoSuchMethodException) {
            }
            method
        } catch (throwable: Throwable) {
            ExceptionReporter.report(ReflectionUtils::class.java, throwable)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(
        clazz: Class<*>,
        obj: Any?,
        method: Method,
        vararg arguments: Any?
    ): Any? {
        if (ExceptionReporter.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            // An obj of the wrong type throws ClassCastException, which is reported. A null obj
            // stays null, as a static method call needs.
            val cast: Any? = obj?.let { clazz.cast(it) }
            try {
                // null is returned for a void method, an inaccessible method, or an exception
                // thrown inside the target, so callers cannot tell these apart.
                method.invoke(cast, *arguments)
            } catch (ignored: IllegalAccessException) {
                null
            } catch (ignored: InvocationTargetException) {
                null
            }
        } catch (throwable: Throwable) {
            ExceptionReporter.report(ReflectionUtils::class.java, throwable)
            null
        }
    }

    const val DEFAULT_VALUE = 0
}
