/*
 * Three zap kinds, each carrying a fixed lowercase string such as "ai_zap", which getValue
 * returns.
 */
package app.zap;

import org.jetbrains.annotations.NotNull;

public enum ZapType {
    ZAPS("zap"),
    AI_ZAP("ai_zap"),
    PROFILE("profile");

    @NotNull
    private final String value;

    ZapType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
