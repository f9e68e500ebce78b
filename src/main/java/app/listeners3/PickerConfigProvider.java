/*
 * Supplies a non-null PickerConfig and, through getStyle, a non-null ImageLoader.
 */
package app.listeners3;

import org.jetbrains.annotations.NotNull;

import config.PickerConfig;
import imageloading.ImageLoader;

public interface PickerConfigProvider {
	@NotNull
	PickerConfig getPickerConfig();

	@NotNull
	ImageLoader getStyle();
}
