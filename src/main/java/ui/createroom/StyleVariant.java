/*
 * Two style choices, each carrying a lowercase string value that getValue returns.
 */
package ui.createroom;

import org.jetbrains.annotations.NotNull;

public enum  StyleVariant {

    CUSTOM("custom"),
    DEFAULT("default");

    @NotNull
    private final String value;

    StyleVariant(String value) {
        this.value = value;
    }

    @NotNull
    public String getValue() {
        return value;
    }
}
