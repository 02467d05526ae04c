/*
 * Base row for selectable lists. The id never changes after construction, while setSelect changes
 * the select flag in place, so subclasses share one selection mechanism.
 */
package com.melrotra.track.model;

/**
 * A list row with its id and whether it is selected.
 */
public class ModelSelect {

    private final int id;
    private boolean select;

    public ModelSelect(int id, boolean select) {
        this.id = id;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
