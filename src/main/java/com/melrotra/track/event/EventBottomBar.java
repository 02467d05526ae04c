/*
 * Drives the three-tab bottom bar. Each tab's renderer is built the first time its tab is shown,
 * registered with RenderHelper, then rendered and wired for events. run builds the profile panel
 * first, attaches the tab click listeners and opens tab 0. doTabs reads the bar's stored focus
 * index to undo the old tab's highlight and panel before showing the new one. The work tab shows
 * the bench menu and the other two hide it. Failures are logged and uploaded rather than thrown.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.melrotra.track.R;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.render.RenderBottomBar;
import com.melrotra.track.render.RenderProfile;
import com.melrotra.track.render.RenderRecord;
import com.melrotra.track.render.RenderWork;

public class EventBottomBar {
	private static Activity _action;
	private RenderBottomBar _view;

	public EventBottomBar(Activity action, RenderBottomBar view) {
		_action = action;
		_view = view;
	}

	/**
	 * 主要用于控制底部导航栏的动作、事件
	 */
	public void run() {
		try {
			doTabMine();

			for (int i = 0; i < 3; i++) {
				_view.barTab[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tab index is the view id's offset from R.id.Bar_Tab_one_button, so the three tab
						// ids must be consecutive in tab order.
						int idx = v.getId() - R.id.Bar_Tab_one_button;
						doTabs(idx);
					}
				});
			}

			// With no tab focused yet, doTabs treats tab 0 as both the old and the new focus, so
			// it ends up selected and visible.
			doTabs(0);
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}

	public void doTabs(int idx) {
		try {
			int focus = _view.getFocusTab();
			focus = focus < 0 ? idx : focus;
			// 每个标签占两个相邻资源：普通、选中
			_view.barTab[focus].setBackgroundResource(R.drawable.a_bar0 + focus * 2);
			_view.barTab[idx].setBackgroundResource(R.drawable.a_bar0 + idx * 2 + 1);

			// Hiding before showing matters for the same reason: when focus equals idx, the panel
			// must end visible.
			_view.barRl[focus].setVisibility(View.INVISIBLE);
			_view.barRl[idx].setVisibility(View.VISIBLE);
			_view.setFocusTab(idx);

			switch (idx) {
			case 0:
				doTabWork();
				break;
			case 1:
				doTabRecord();
				break;
			case 2:
				doTabMine();
				break;
			}
		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}

	RenderWork workR;
	boolean hasDoneWork = false;

	private void doTabWork() {
		try {
			// The flag limits construction and registration to the first visit. Later visits only
			// update the bench menu.
			if (!hasDoneWork) {
				hasDoneWork = true;
				workR = new RenderWork(_action, _view.barRl[0]);
				RenderHelper.getInstance().setWorkR(workR);
				workR.render();
				workR.event();
			}

			if (RenderHelper.getInstance().getBench() != null)
				RenderHelper.getInstance().getBench().showMenu(true, "开工");

		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}

	RenderRecord recordR;
	boolean hasDoneRecord = false;

	private void doTabRecord() {
		try {
			if (!hasDoneRecord) {
				hasDoneRecord = true;
				recordR = new RenderRecord(_action, _view.barRl[1]);
				RenderHelper.getInstance().setRecordR(recordR);
				recordR.render();
				recordR.event();
			}

			// Unlike the other tabs, the record list is refreshed on every visit, not only on
			// first build.
			recordR.updateList();

			if (RenderHelper.getInstance().getBench() != null)
				RenderHelper.getInstance().getBench().showMenu(false, "开工");

		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}

	RenderProfile mineR;
	boolean hasDoneMine = false;

	private void doTabMine() {
		try {
			if (!hasDoneMine) {
				hasDoneMine = true;
				mineR = new RenderProfile(_action, _view.barRl[2]);
				RenderHelper.getInstance().setProfileR(mineR);
				mineR.render();
				mineR.event();
				// Profile data is loaded only when the panel is first built.
				mineR.updateProfile();
			}

			if (RenderHelper.getInstance().getBench() != null)
				RenderHelper.getInstance().getBench().showMenu(false, "开工");

		} catch (Exception e) {
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
	}
}
