/*
 * Carries the identifier of a club the user picked from a list.
 */
package app.rooms.adapter

data class ClubSelected(val _id: String)
