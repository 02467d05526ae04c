/*
 * Shared holder for a JSON parameter string and one list of RouteInfo. getList returns the same
 * mutable list each time, so every caller sees the others' changes.
 */
package com.melrotra.track.helper;

import com.melrotra.track.table.RouteInfo;

import java.util.ArrayList;
import java.util.List;

public class RouteHelper
{
    private static RouteHelper instance = null;

    public static synchronized RouteHelper getInstance() {
        if(instance == null)
            instance = new RouteHelper();
        return instance;
    }

    private String jsonPara = null;
    public  void setJsonPara(String jsonPara)
    {
        this.jsonPara = jsonPara;
    }

    private List<RouteInfo> list = new ArrayList<RouteInfo>();
    public List<RouteInfo> getList()
    {
        return  list;
    }


}
