package app.resolve

import app.resolve.a_2
import jt.n_2
import rq.f0_2

/**
 * Resolver that keeps a collection of SAM-with-receiver resolvers.
 * [items] - source list of resolvers
 */
class ResolverIterable(
    storageManager: n_2,
    samWithReceiverResolvers: f0_2
) : a_2 {

    /**
     * Holds the constructor argument itself, not a copy.
     */
    val items: Iterable<Any> = samWithReceiverResolvers

    init {
        // Runs after items is set, since initializers run in declaration order.
        storageManager.a()
    }
}
