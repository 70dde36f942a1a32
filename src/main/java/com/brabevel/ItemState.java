/*
 * Item states, each carrying a fixed integer code returned by getCode.
 */
package com.brabevel;

public enum ItemState {
    Unknown(0),
    Selected(1),
    Expanded(2);

    private final int code;

    ItemState(int i) {
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }

}
