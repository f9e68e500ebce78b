/*
 * Wraps an OverlayViewModel in a new CollegeViewModel on every call.
 */
package app.extensions

fun OverlayViewModel.wrap(): CollegeViewModel = CollegeViewModel(this)
