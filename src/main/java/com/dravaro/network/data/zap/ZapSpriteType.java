/*
 * Single-value enum for the sprite kind. getType returns the string "sprite".
 */
package com.dravaro.network.data.zap;

import org.jetbrains.annotations.NotNull;

public enum ZapSpriteType {

    SPRITE("sprite");

    @NotNull
    private final String type;

    @NotNull
    public final String getType(){
        return this.type;
    }

    private ZapSpriteType(String type){
        this.type = type;
    }
}
