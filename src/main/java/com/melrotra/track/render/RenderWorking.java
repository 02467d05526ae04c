/*
 * Shows the in-progress work panel and keeps its elapsed-time label current. showWorking(true)
 * fills the sheet number, plate, engineer and status from a WorkRecord, clears terminated and
 * calls updateDuration, which computes elapsed seconds, passes them to durationHandler for
 * formatting and reposts itself each minute while terminated is false. showWorking(false) sets
 * terminated, so an already posted tick runs once more without reposting, and hides the panel.
 * distance is reset to -1 whenever terminated is set.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.table.WorkRecord;

public class RenderWorking extends BaseRender {
	
	/**
	 * Static, so all instances use the activity from the most recent constructor call.
	 */
	private static Activity action;
	
	public RenderWorking(Activity action,RelativeLayout rl) {
		try {
			setActivity(action);
			RenderWorking.action = action;
			this._rl = rl;
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}
	
	@Override
	public void mainRender() {
		try {
			Tab_Working = (RelativeLayout) action.findViewById(R.id.Tab_Working);
			WorkingStatus = (TextView) action.findViewById(R.id.WorkingStatus);
			WorkingCover = (TextView) action.findViewById(R.id.WorkingCover);
			WorkingDuration = (TextView) action.findViewById(R.id.WorkingDuration);

			WorkingEmployee = (TextView) action.findViewById(R.id.WorkingEmployee);
			WorkingWsPlatte = (TextView) action.findViewById(R.id.WorkingWsPlatte);
			WorkingWsNumber = (TextView) action.findViewById(R.id.WorkingWsNumber);
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}
	
	
	/**
	 * Starts true so no timer chain reposts before showWorking(true).
	 */
	boolean terminated = true;
	double distance = -1;

	TextView WorkingWsNumber;
	TextView WorkingWsPlatte;
	TextView WorkingEmployee;
	TextView WorkingDuration;
	TextView WorkingCover;
	TextView WorkingStatus;
	public RelativeLayout Tab_Working;

	Runnable durationThread = new Runnable() {
		@Override
		public void run() {
			updateDuration();
		}
	};

	// 把收到的秒数显示为时长
	private Handler durationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// The elapsed seconds arrive in msg.what; for example 3725 gives dm = 62, dh = 1,
				// ldm = 2 and the label 1小时2分钟, while 300 gives no hours and 5分钟.
				int ds = msg.what;
				int dm = ds / 60;
				int dh = dm / 60;
				int ldm = dm % 60;
				if (dh > 0) {
					WorkingDuration.setText(dh + "小时" + ldm + "分钟");
				} else {
					WorkingDuration.setText(ldm + "分钟");
				}
			} catch (Exception ex) {
				Log.e("eflag", "error", ex);
			}

		}
	};

	public void setTerminated(boolean t) {
		try {
			distance = -1;
			terminated = t;
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}

	public boolean getTerminated() {
		return terminated;
	}

	public void showWorking(boolean visible, WorkRecord wr) {
		try {
			if (visible) {
				WorkingWsNumber.setText(wr.getWorkSheetName());
				WorkingWsPlatte.setText(wr.getWorkSheetPlatte());
				WorkingEmployee.setText(wr.getEngineerName());
				setTerminated(false);
				// The cover text is reset to empty each time the panel opens.
				updateCover("");
				updateStatus(wr);
				updateDuration();
				Tab_Working.setVisibility(View.VISIBLE);
			} else {
				setTerminated(true);
				Tab_Working.setVisibility(View.INVISIBLE);
				
			}
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void updateCover(String condition) {
		String dis = condition;
		WorkingCover.setText(dis);
	}
	
	
	public void updateStatus(WorkRecord wr) {
		try {
			WorkingWsPlatte.setText(wr.getWorkSheetPlatte());
			WorkingStatus.setText(wr.getStatus());
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
		
	}

	// 计算已工作的秒数，未结束时每分钟刷新一次
	public void updateDuration() {
		try {
			// The start time comes from the work record reached through RenderHelper's work-start
			// accessor, not from the record passed to showWorking.
			WorkRecord wr = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
			if (wr != null) {
				// getStartTime is parsed as whole epoch seconds; a non-numeric value throws and is
				// logged, so neither the label nor the next tick is set.
				int workingStartTime = Integer.parseInt(wr.getStartTime());
				int ds = (int) (System.currentTimeMillis() / 1000) - workingStartTime;
				durationHandler.sendEmptyMessage(ds);

				if (!terminated) {
					// durationThread calls this method again, so the label refreshes every 60
					// seconds until terminated becomes true.
					durationHandler.postDelayed(durationThread, 60000);
				}
			}
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
		
		
	}

}
