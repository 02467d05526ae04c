/*
 * Same shape as ModelProject but carrying a WorkRecord. Id and selection come from ModelSelect,
 * and the record is fixed at construction.
 */
package com.melrotra.track.model;

import com.melrotra.track.table.WorkRecord;

/**
 * A row of the work-record list.
 */
public class ModelRecord extends ModelSelect {

    private final WorkRecord record;

    public ModelRecord(int id, boolean select, WorkRecord record) {
        super(id, select);
        this.record = record;
    }

    public WorkRecord getRecord() {
        return record;
    }
}
