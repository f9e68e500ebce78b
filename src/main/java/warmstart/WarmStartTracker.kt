package warmstart

/** A service (looked up in the ServiceRegistry) that keeps the intent of the latest warm start. */
interface WarmStartTracker {
    fun saveLatestWarmStartIntent()
}
