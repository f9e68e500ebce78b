/*
 * Element that exposes a non-null name string.
 */
package stream.descriptor;

import model.Element;

import org.jetbrains.annotations.NotNull;

public interface NamedItem extends Element {

    @NotNull
    String getName();
}
