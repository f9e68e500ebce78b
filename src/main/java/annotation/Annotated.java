/*
 * Declares one accessor that returns an object's non-null annotation settings fragment.
 */
package annotation;

import org.jetbrains.annotations.NotNull;

public interface Annotated {

	@NotNull
	AppSettingsFragment getAnnotations();
}
