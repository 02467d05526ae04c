package com.melrotra.track.data;

/**
 * A work order or project of the employee, as the server lists it.
 */
public class ProjectInfo {

    String type;
    String name;
    String JHWGRQ;
    String TJSJ;
    String TJSJDH;
    String GDBH;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getJHWGRQ() {
        return JHWGRQ;
    }

    public String getTJSJ() {
        return TJSJ;
    }

    public String getTJSJDH() {
        return TJSJDH;
    }

    public String getGDBH() {
        return GDBH;
    }
}
