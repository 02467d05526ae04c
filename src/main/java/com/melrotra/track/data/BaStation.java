package com.melrotra.track.data;

public class BaStation {

    String ZDBH;
    String JD;
    String WD;

    public String getZDBH() {
        return ZDBH;
    }

    public String getJD() {
        return JD;
    }

    public String getWD() {
        return WD;
    }
}
