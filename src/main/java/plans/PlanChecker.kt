package plans

/** Registered service telling the streaming home whether the plan check feature is on. */
interface PlanChecker {
    fun isEnabled(): Boolean
}
