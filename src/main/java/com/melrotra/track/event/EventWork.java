/*
 * Sets up the work screen's controls. It checks for a new app version, then wires two buttons that
 * toggle trace recording and data gathering on the shared application client. Each button reads a
 * started flag on `TrackApplication` to decide whether to start or stop, and passes
 * `RenderWork.traceListener` as the callback for both.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.helper.UpdateHelper;
import com.melrotra.track.render.RenderWork;

public class EventWork {
	/**
	 * Static, so it holds the activity of the most recently constructed instance.
	 */
	private static Activity _action;
	private RenderWork _view;
	
	public EventWork(Activity action,RenderWork view)
	{
		_action=action;
		_view=view;
	}

	public void run() {
		//检测新版本
		UpdateHelper.getInstance().checkNewVersion(_action);
		
		Button btn_trace = (Button) _action.findViewById(R.id.btn_trace);
		btn_trace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stopping the trace also stops real-time location. Starting it also starts
				// location with the argument 90.
				if (TrackApplication.getInstance().isTraceStarted) {
					TrackApplication.getInstance().mClient.stopTrace(TrackApplication.getInstance().mTrace, RenderWork.traceListener);
					_view.stopRealTimeLoc(); // 停止定位服务
				} else {
					TrackApplication.getInstance().mClient.startTrace(TrackApplication.getInstance().mTrace, RenderWork.traceListener);
					_view.startRealTimeLoc(90); // 开始定位
				}
			}
		});
		Button btn_gather = (Button) _action.findViewById(R.id.btn_gather);
		btn_gather.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The gather toggle touches only gathering and leaves the trace and location state
				// unchanged.
				if (TrackApplication.getInstance().isGatherStarted) {
					TrackApplication.getInstance().mClient.stopGather(RenderWork.traceListener);
				} else {
					TrackApplication.getInstance().mClient.startGather(RenderWork.traceListener);
				}
			}
		});

	}

}
