package reflect

import kr.d_2
import kr.e_2
import kr.p_2
import kr.q_2
import nr.h0_2
import nr.l0_2

/**
 * Returns the erased JVM class of this classifier.
 *
 * A class is returned as is. For a type parameter, the erasure of its first upper bound whose
 * classifier is a class other than an interface or annotation class is returned, else the erasure
 * of its first upper bound, else [Any].
 */
public val e_2.jvmErasure: d_2<*>
    get() = when (this) {
        is d_2<*> -> this
        is q_2 -> {
            val firstUpperBoundClassifier: p_2? = upperBounds.firstOrNull {
                // The cast assumes every upper bound is an h0_2.
                val classifier = (it as h0_2).a_5.G0().n()
                classifier is tr.e_2 && classifier.h() != tr.f.INTERFACE && classifier.h() != tr.f.ANNOTATION_CLASS
            }
            // Without a class bound, use the first bound, recursing through type parameters; no
            // bounds yields Any.
            val firstUpperBound = firstUpperBoundClassifier ?: upperBounds.firstOrNull()
            firstUpperBound?.jvmErasure ?: Any::class
        }
        else -> throw l0_2("Cannot calculate JVM erasure for type: $this")
    }

/**
 * Throws when c() returns null.
 */
public val p_2.jvmErasure: d_2<*>
    get() = c()?.jvmErasure
            ?: throw l0_2("Cannot calculate JVM erasure for type: $this")
