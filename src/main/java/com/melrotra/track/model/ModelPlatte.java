/*
 * Immutable wrapper that stores one plate string exactly as given, null included.
 */
package com.melrotra.track.model;

/**
 * A vehicle's plate in the plate list.
 */
public class ModelPlatte {

    private final String platte;

    public ModelPlatte(String platte) {
        this.platte = platte;
    }

    public String getPlatte() {
        return platte;
    }
}
