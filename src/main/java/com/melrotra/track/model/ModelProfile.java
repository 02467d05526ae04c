/*
 * Holds one profile row. Every value is fixed at construction except the caption, which setCaption
 * can replace so a row can be relabelled without being rebuilt.
 */
package com.melrotra.track.model;

/**
 * A row of the profile list: caption, value, an icon resource (0 for none) and whether the red
 * hint shows.
 */
public class ModelProfile {

    private String caption;
    private final String value;
    private final int imageView;
    private final boolean hint;
    private final int id;

    public ModelProfile(String caption, String value, int imageView, boolean hint, int id) {
        this.caption = caption;
        this.value = value;
        this.imageView = imageView;
        this.hint = hint;
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * A list already showing this row picks up the new caption only once its adapter redraws the
     * row.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public int getImageView() {
        return imageView;
    }

    public boolean isHint() {
        return hint;
    }

    public int getId() {
        return id;
    }
}
