/*
 * List row that adds a fixed ProjectInfo to ModelSelect's id and selection flag. Selection can
 * still be changed through the inherited setSelect.
 */
package com.melrotra.track.model;

import com.melrotra.track.data.ProjectInfo;

/**
 * A row of the project list.
 */
public class ModelProject extends ModelSelect {

    private final ProjectInfo project;

    public ModelProject(int id, boolean select, ProjectInfo project) {
        super(id, select);
        this.project = project;
    }

    public ProjectInfo getProject() {
        return project;
    }
}
