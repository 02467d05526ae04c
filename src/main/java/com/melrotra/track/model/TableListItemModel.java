/*
 * Describes one row of a sectioned list: type tells an item (ITEM) from a header (SECTION), obj
 * supplies the shown text through toString, and inputValue keeps text entered for that row.
 */
package com.melrotra.track.model;

public class TableListItemModel{
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final String ID_NULL = "-1";
    
    public final int type;
    public final Object obj;
    public final String id;
    public int sectionPosition;
    public int listPosition;
    public String inputValue = ""; 

    public TableListItemModel(String id, int type, Object obj) {
      this.id = id;
      this.type = type;
      this.obj = obj;
    }

    @Override
    public String toString() {
      // obj must be non-null or this throws.
      return obj.toString();
    }

	/**
	 * @return the inputValue
	 */
	public String getInputValue() {
		return inputValue;
	}

	/**
	 * @param inputValue the inputValue to set
	 */
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
    
  }
