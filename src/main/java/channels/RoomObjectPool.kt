/*
 * Holds only an eagerly created shared instance and a class-name tag.
 */
package channels

class RoomObjectPool {

    companion object {
        /**
         * Exposes instance to Java as a static field.
         */
        @JvmField
        val instance = RoomObjectPool()

        private val TAG: String = RoomObjectPool::class.java.name
    }
}
