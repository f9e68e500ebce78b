package contacts.core

/** An exception thrown by this library. */
open class ContactsException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)
