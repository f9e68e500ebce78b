/*
 * Lists the room list categories, each with a fixed integer from 0 to 5 that matches its
 * declaration order and that getValue returns.
 */
package com.dravaro.ui.main;

import androidx.annotation.Keep;

@Keep
public enum  RoomType {
    MY_ROOMS(0),
    OTHER_ROOMS(1),
    HEADER(2),
    FOOTER(3),
    ALL_ROOMS_WITH_CLUB(4),
    ALL_ROOMS_WITHOUT_CLUB(5);

    private final int value;

    private RoomType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
