/*
 * Lists two user modes, each pairing a text mode with a fixed integer id.
 */
package com.elnenor.setting;

public enum AppUserMode {

    /**
     * Ids differ from ordinals: male has ordinal 0 but id 1, so id() and ordinal() are not
     * interchangeable.
     */
    male("male", 1),
    female("female", 0);


    private final String mode;


    private final int id;

    AppUserMode(String mode, int id) {
        this.mode = mode;
        this.id = id;

    }

    public int id() {
        return id;
    }

    public String mode() {
        return mode;
    }
}
