/*
 * A TranslateAnimation that also carries the source tab, target tab, tab count and tab views, so
 * listeners receiving it can tell which tab switch is running.
 */
package com.melrotra.track.anim;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class TabAnimation extends TranslateAnimation {

    public int fromTab;
    public int toTab;
    public int tabCount;
    public View[] tabViews;

    /**
     * The eight movement arguments go straight to TranslateAnimation unchanged; the four tab
     * values are only stored.
     */
    public TabAnimation(int fromTab, int toTab, int tabCount, View[] tabViews, int fromXType, float fromXValue,
            int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        this.fromTab = fromTab;
        this.toTab = toTab;
        this.tabCount = tabCount;
        this.tabViews = tabViews;
    }

}
