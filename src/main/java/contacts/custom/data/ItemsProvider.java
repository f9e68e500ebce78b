/*
 * Abstract picker source whose subclasses must supply the items as a non-null list.
 */
package contacts.custom.data;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import picker.PickerSource;

public abstract class ItemsProvider implements PickerSource {

  @NotNull
  public abstract List<Object> getItems();
}
