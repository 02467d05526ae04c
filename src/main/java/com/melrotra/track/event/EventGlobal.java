/*
 * Attaches touch handlers to three overlay buttons. Each button turns grey on press, turns white
 * again on release, and acts only on release. The locate and track buttons drop repeat taps using
 * per-button timestamps in seconds, which run resets to zero. Locate asks the work renderer for
 * one fix and centres on the user. Track draws the current work record's route and, while tracing
 * is active, refreshes the track queries and restarts tracing and gathering. The third button
 * launches an external app by explicit component, or shows a toast when it is not installed.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melrotra.track.TrackApplication;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.render.RenderGlobal;
import com.melrotra.track.render.RenderWork;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.AppUtil;
import com.melrotra.track.utils.ToastUtil;

public class EventGlobal {
	private static Activity _action;
	private RenderGlobal _view;

	public EventGlobal(Activity action, RenderGlobal view) {
		_action = action;
		_view = view;
	}

	/**
	 * Second of the last accepted tap. Zero means none yet, so the first tap always goes through.
	 */
	int lastQueryPos = 0;
	int lastQueryTrack = 0;

	public void run() {
		lastQueryPos = 0;
		lastQueryTrack = 0;

		//按钮：定位
		_view.GlobalBtn_Pos.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						_view.GlobalBtn_Pos.setBackgroundColor(0xffe0e0e0);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						_view.GlobalBtn_Pos.setBackgroundColor(0xffffffff);
						// 5 秒内的重复点击忽略
						if (lastQueryPos <= 0) {
							lastQueryPos = (int) (System.currentTimeMillis() / 1000);
						} else {
							int currentQuery = (int) (System.currentTimeMillis() / 1000);
							if (currentQuery - lastQueryPos < 5) {
								return true;
							}
							lastQueryPos = currentQuery;
						}

						// The work renderer comes from RenderHelper, where the bottom bar
						// registers it on the work tab's first visit.
						RenderHelper.getInstance().getWorkR().doOnceLocate();
						TrackApplication.getInstance().setCenterType("user");
						RenderHelper.getInstance().getWorkR().updateUserStatus(true);
					}
				} catch (Exception e) {
					Log.e("eflag", "error", e);
					LogHelper.getInstance().uploadException(e);
				}
				// Returning true consumes the event. Returning true on ACTION_DOWN is also what
				// keeps ACTION_UP coming to this listener.
				return true;
			}
		});

		//按钮：轨迹
		_view.GlobalBtn_Track.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						_view.GlobalBtn_Track.setBackgroundColor(0xffe0e0e0);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						_view.GlobalBtn_Track.setBackgroundColor(0xffffffff);
						// 10 秒内的重复点击忽略
						if (lastQueryTrack <= 0) {
							lastQueryTrack = (int) (System.currentTimeMillis() / 1000);
						} else {
							int currentQuery = (int) (System.currentTimeMillis() / 1000);
							if (currentQuery - lastQueryTrack < 10) {
								return true;
							}
							lastQueryTrack = currentQuery;
						}

						WorkRecord wr = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
						// A route is drawn only for a record whose GDBH has more than two
						// characters.
						if (wr != null && wr.getGDBH() != null && wr.getGDBH().length() > 2) {
							RenderHelper.getInstance().getWorkR().drawRoute(wr.getPath());

						}

						RenderWork workR = RenderHelper.getInstance().getWorkR();

						// The live track queries and the trace and gather restart run only while
						// trace collection is on.
						if (RenderWork.traceStated) {//如果正在采轨迹
							workR.queryDistanceTrack();
							workR.queryRealtimeTrack();
							workR.doTrace(true, false);
							workR.doGather(true, false);
						}
					}
				} catch (Exception e) {
					Log.e("eflag", "error", e);
					LogHelper.getInstance().uploadException(e);
				}
				return true;
			}
		});

		//按钮：打开办公APP
		_view.GlobalBtn_OA.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						_view.GlobalBtn_OA.setBackgroundColor(0xffe0e0e0);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						_view.GlobalBtn_OA.setBackgroundColor(0xffffffff);

                        String packageBase = "com.wishtech.dqmobile";
                        String packageName = packageBase + ".MainActivity";
                        // The install check comes first because starting an activity for a missing
                        // component throws.
                        if(AppUtil.isAppInstalled(_action,packageBase)) {
                            ComponentName cn = new ComponentName(packageBase, packageName);

                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            _action.startActivity(intent);
                        } else {
                            ToastUtil.Toast(_action, "未检测到云帆APP，请确保本机已安装", 17);
                        }
					}
				} catch (Exception e) {
					Log.e("eflag", "error", e);
					LogHelper.getInstance().uploadException(e);
				}

				return true;
			}
		});
	}

}
