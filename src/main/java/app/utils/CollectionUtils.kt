/*
 * Small standalone helpers: an unmodifiable map copy, appending to a builder, null checks on three
 * parameters, and loading a single service instance.
 */
package app.utils

import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.ServiceConfigurationError
import kotlin.jvm.internal.Intrinsics

/**
 * Returns an unmodifiable copy of the given map.
 */
fun unmodifiableCopy(map: HashMap<*, *>): Map<*, *> =
    Collections.unmodifiableMap(HashMap<Any?, Any?>(map))

/**
 * Mutates the receiver, and the returned string includes any earlier contents: "x" with 5 and "px"
 * gives "x5px".
 */
fun StringBuilder.appendAndBuild(value: Int, suffix: String): String {
    append(value)
    append(suffix)
    return toString()
}

/**
 * The checks run in order, so when several values are null, the first one's name is reported.
 */
fun checkNotNullPairs(
        value1: String?,
        name1: String,
        value2: String?,
        name2: String,
        value3: String?,
        name3: String
) {
    Intrinsics.checkNotNullParameter(value1, name1)
    Intrinsics.checkNotNullParameter(value2, name2)
    Intrinsics.checkNotNullParameter(value3, name3)
}

/**
 * Wraps the one instance from yt.b_2() in a one-element list. Any throwable from that call is
 * rethrown as ServiceConfigurationError, keeping its message and cause.
 */
fun loadServices(): Iterator<xt.e0_2> {
    return try {
        Arrays.asList<xt.e0_2>(yt.b_2()).iterator()
    } catch (t: Throwable) {
        throw ServiceConfigurationError(t.message, t)
    }
}
