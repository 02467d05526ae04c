package com.melrotra.track.data;

import java.util.List;

/**
 * The work sheet another app may hand to the splash screen as the "data" extra.
 */
public class WorkSheetPara {

    String ZDSL;
    List<BaStation> ZDLB;

    public String getZDSL() {
        return ZDSL;
    }

    public List<BaStation> getZDLB() {
        return ZDLB;
    }
}
