package app.signature

/**
 * Wraps a class name in a JVM type descriptor; one-character descriptors stay as they are.
 */
object ClassDescriptorFormatter : (String) -> String {
    override fun invoke(it: String): String {
        // "java/lang/String" becomes "Ljava/lang/String;", while "I" and "" stay unchanged.
        return if (it.length > 1) "L$it;" else it
    }
}
