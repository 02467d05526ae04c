/*
 * Holds one shared set of references to the app's render objects, the start-work event handler and
 * the bench and slave activities. Other code reaches them through getInstance. Each field starts
 * as null and stays null until its setter is called, so a getter can return null if it is used
 * before the creator registers the object. EventWorkStart, for example, uses getWorkingR and
 * getPeopleCarR.
 */
package com.melrotra.track.helper;

import android.app.Activity;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.event.EventWorkStart;
import com.melrotra.track.render.RenderGlobal;
import com.melrotra.track.render.RenderPeopleCar;
import com.melrotra.track.render.RenderProfile;
import com.melrotra.track.render.RenderRecord;
import com.melrotra.track.render.RenderWork;
import com.melrotra.track.render.RenderWorkStart;
import com.melrotra.track.render.RenderWorking;

public class RenderHelper
{
    private static RenderHelper init = null;

    public static synchronized RenderHelper getInstance()
    {
        if(init == null)
            init = new RenderHelper();
        return init;
    }

    /**
     * No getter or setter here touches this field.
     */
    Activity activity;
    RenderGlobal globalR;
    RenderPeopleCar peopleCarR;
    RenderProfile profileR;
    RenderRecord recordR;
    RenderWork workR;
    RenderWorkStart workStartR;
    EventWorkStart workStartE;
    RenderWorking workingR;

    public RenderWork getWorkR()
    {
        return workR;
    }

    public void setWorkR(RenderWork workR)
    {
        this.workR = workR;
    }

    public RenderWorkStart getWorkStartR()
    {
        return workStartR;
    }

    public void setWorkStartR(RenderWorkStart workStartR)
    {

        this.workStartR = workStartR;
    }

    public EventWorkStart getWorkStartE()
    {
        return workStartE;
    }

    public void setWorkStartE(EventWorkStart workStartE)
    {
        this.workStartE = workStartE;
    }

    public RenderWorking getWorkingR()
    {
        return workingR;
    }

    public RenderPeopleCar getPeopleCarR()
    {
        return peopleCarR;
    }

    public void setPeopleCarR(RenderPeopleCar peopleCarR)
    {
        this.peopleCarR = peopleCarR;
    }

    public void setWorkingR(RenderWorking workingR)
    {

        this.workingR = workingR;
    }

    public RenderGlobal getGlobalR()
    {
        return globalR;
    }

    public void setGlobalR(RenderGlobal globalR)
    {
        this.globalR = globalR;
    }

    public RenderProfile getProfileR()
    {
        return profileR;
    }

    public void setProfileR(RenderProfile profileR)
    {
        this.profileR = profileR;
    }

    public RenderRecord getRecordR()
    {
        return recordR;
    }

    public void setRecordR(RenderRecord recordR)
    {
        this.recordR = recordR;
    }


    /**
     * The two activities are stored directly, so they stay referenced here until the setters
     * replace them.
     */
    BenchActivity bench = null;
    SlaveActivity slave = null;

    public BenchActivity getBench() {
        return bench;
    }

    public void setBench(BenchActivity bench) {
        this.bench = bench;
    }

    public SlaveActivity getSlave() {
        return slave;
    }

    public void setSlave(SlaveActivity slave) {
        this.slave = slave;
    }
}
