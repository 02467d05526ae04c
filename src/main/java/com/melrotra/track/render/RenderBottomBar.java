/*
 * Finds the bottom bar's three tab icons and their tap areas in the activity layout and stores
 * them in index-matched arrays. It then passes itself to an EventBottomBar, which is run at once.
 * Until mainRender has run, the entries of barTab and barRl are null.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrotra.track.R;
import com.melrotra.track.event.EventBottomBar;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.mc.etc.Config;

public class RenderBottomBar extends BaseRender{
	/**
	 * Static, so each new instance replaces the activity that every instance looks up views in.
	 */
	private static Activity action;
	public static final String name = "RenderBottombar";
	public ImageView[] barTab = new ImageView[3]; // 页签
	public RelativeLayout[] barRl = new RelativeLayout[3];//页签区
	public RelativeLayout[] panelTab = new RelativeLayout[3];//面板
	// 页签及初始面板
	public static final int TAB_WORK = 0;		// 工作台
	public static final int TAB_RECORD = 1; 	// 记录
	public static final int TAB_MINE = 2;   	// 我的
    public static final int BAR_TAB_COUNT = 3;		// 页签的数目

	int focusTab;

	public int getFocusTab() {
		return focusTab;
	}
	public void setFocusTab(int focusTab) {
		this.focusTab = focusTab;
	}

	public RenderBottomBar(Activity action, Config config) {
		super();
		this.setActivity(action);
		this.action = action;

		// -1 means no tab has focus yet; valid tabs are TAB_WORK through TAB_MINE, 0 to 2.
		this.focusTab = -1;
	}
	@Override
	public void mainRender() {
		try{

			// tabIds and rlIds line up with the TAB_ constants, so index 1 pairs the second button
			// with the record area.
			int[] tabIds = {R.id.Bar_Tab_one_button, R.id.Bar_Tab_two_button, R.id.Bar_Tab_three_button};
			int[] rlIds = {R.id.Bar_Btn_Work, R.id.Bar_Btn_Record, R.id.Bar_Btn_Mine};
			for (int i = 0; i < BAR_TAB_COUNT; i++) {
				barTab[i] = (ImageView) action.findViewById(tabIds[i]);
				barRl[i] = (RelativeLayout) action.findViewById(rlIds[i]);
			}

		}catch(Exception ex){
			Log.e("eflag", "error", ex);
		}
	}

	public EventBottomBar event() {
		EventBottomBar event = new EventBottomBar(action,this);
		event.run();
		return event;
	}
}
