/*
 * Immutable pair of a photo file path and its slot number. Neither value is checked, so callers
 * must keep the index within 1 to 3 themselves.
 */
package com.melrotra.track.model;

/**
 * A security photo of the record: its file and its number, 1 to 3.
 */
public class ModelPhoto {

    private final String filePath;
    private final int index;

    public ModelPhoto(String filePath, int index) {
        this.filePath = filePath;
        this.index = index;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return index;
    }
}
