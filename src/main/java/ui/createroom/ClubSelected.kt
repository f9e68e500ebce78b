/*
 * Holds the id of a selected club in the field _id.
 */
package ui.createroom

data class ClubSelected(
    val _id: String
)
