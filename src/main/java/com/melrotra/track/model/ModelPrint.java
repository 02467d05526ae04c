/*
 * Immutable caption and value pair. Neither string is checked or trimmed, so the stamped line
 * shows them exactly as passed in.
 */
package com.melrotra.track.model;

/**
 * A caption line stamped on a photo: "caption: value".
 */
public class ModelPrint {

    private final String caption;
    private final String value;

    public ModelPrint(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }
}
