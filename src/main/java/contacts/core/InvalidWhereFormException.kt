package contacts.core

import query.Where

/** Thrown when the provided [Where] expression is invalid. */
class InvalidWhereFormException(where: Where<*>) :
    ContactsException(
        """
        lhs: ${where.lhs::class.java.simpleName}
        operator: ${where.operator}
        rhs: ${where.rhs::class.java.simpleName}
    """.trimIndent()
    )
