package plans

/**
 * The streaming home's plan check. Nothing here can show that a plan was paid for, so the check
 * is always in force: the home then stops the tab controller, as it does while a plan is checked.
 */
class StreamPlanCheck : PlanChecker {
    override fun isEnabled(): Boolean = true
}
