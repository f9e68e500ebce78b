/*
 * Enumerates four picker sources: NONE, ALL, CAMERA_ONLY and GALLERY_ONLY.
 */
package app.listeners3;

public enum PickerSource {
	NONE,
	ALL,
	CAMERA_ONLY,
	GALLERY_ONLY
}
