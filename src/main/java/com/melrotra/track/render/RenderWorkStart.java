/*
 * Drives the work-order tab: mainRender finds the tab, hint, empty icon and action buttons and
 * binds an AdapterProject to a fresh listPrj. updateListProject refills that list and refreshes
 * it, and checkEmptySymbal swaps the list for the empty icon when nothing is listed. event creates
 * the EventWorkStart, stores it in RenderHelper and runs it; getWorkRecord and setWorkRecord read
 * and write that event's workRecord field, so they need event to have run. The tab's visibility is
 * set by the two switchWorkStart methods.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.adapter.AdapterProject;
import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.event.EventWorkStart;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.model.ModelProject;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单界面
 */
public class RenderWorkStart extends BaseRender {
	private Activity action;

	public EventWorkStart e;
	public TextView WaitHint; // 等待状态提示文字
	public ImageView WsEmpty; // 工单界面的空图标（也用于显示码图）
	public ListView listViewPrj; // 动态显示可以执行工单列表
	public List<ModelProject> listPrj; // 列表对象
	public AdapterProject adapterPrj; // 列表行适配器
	public RelativeLayout TabWorkSheet;

	public LinearLayout ExecAlone; // 独干按钮
	public LinearLayout ExecPair; // 结伴按钮
	public LinearLayout UpdateList; // 列表刷新按钮

	public RenderWorkStart(Activity action, RelativeLayout rl) {
		try {
			setActivity(action);
			this.action = action;
			this._rl = rl;
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	@Override
	public void mainRender() {
		try {
			TabWorkSheet = (RelativeLayout) action.findViewById(R.id.TabWorkSheet);
			WsEmpty = (ImageView) action.findViewById(R.id.WsEmpty);
			WaitHint = (TextView) action.findViewById(R.id.WaitHint);

			listViewPrj = (ListView) action.findViewById(R.id.ProjectList);
			// mainRender makes a new list and gives it to a new adapter, so updateListProject
			// clears and refills this list rather than replacing it.
			listPrj = new ArrayList<ModelProject>();
			adapterPrj = new AdapterProject(action, listPrj);
			listViewPrj.setAdapter(adapterPrj);
			listViewPrj.setSelector(R.drawable.selector_listview);
			
			ExecAlone = (LinearLayout) action.findViewById(R.id.ExecAlone);
			ExecPair = (LinearLayout) action.findViewById(R.id.ExecPair);

			UpdateList = (LinearLayout) action.findViewById(R.id.UpdateList);

		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	// 检测工单列表
	public void checkGongdan() {
		
		// Showing the tab through switchWorkStart(true) also runs the empty-list check with mode
		// 1.
		try {
			// 检查空列表图标
			checkEmptySymbal(2);
			
			// 打开工单界面
			this.switchWorkStart(true);
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	public void updateListProject(List<ProjectInfo> projects) {
		try {
			listPrj.clear();
			// Set when any project has the type 工单; one toast is shown however many such projects
			// there are.
			boolean hasWorksheet = false;
			for (int i = 0; i < projects.size(); i++) {
				
				if(projects.get(i).getType().equals("工单")) {
					hasWorksheet = true;
				}
				// 第一项默认选中
				listPrj.add(new ModelProject(i, i == 0, projects.get(i)));
			}
			//提示有工单未执行
			if(hasWorksheet) {
				ToastUtil.Toast(action, "检测到有未执行的工单，请点击“开工”查看", 17);
			}
			adapterPrj.notifyDataSetChanged();
			checkEmptySymbal(1);
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	/**
	 * Only mode 1 changes anything: the list is shown when listPrj has entries and replaced by
	 * WsEmpty when it is empty; other values return without changes.
	 */
	public void checkEmptySymbal(int visible) {
		if (visible == 1) {
			try {
				
				listViewPrj.setVisibility(View.VISIBLE);
				if(listPrj.size() <= 0){
					listViewPrj.setVisibility(View.INVISIBLE);
					WsEmpty.setVisibility(View.VISIBLE);
					
				}else {
					listViewPrj.setVisibility(View.VISIBLE);
					WsEmpty.setVisibility(View.INVISIBLE);
				}
			}catch(Exception ex) {
				Log.e("eflag", "error", ex);
				LogHelper.getInstance().uploadException(ex);
			}
		}


	}

	public void setBinCodeBmp(Bitmap binCode) {
		try {
			// WsEmpty also carries the code image, and the wait hint appears alongside it; errors
			// here are only logged, not uploaded.
			WsEmpty.setImageBitmap(binCode);
			WaitHint.setVisibility(View.VISIBLE);
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			
		}
	}

	public void switchWorkStart() {
		try {
			
			// 切换工单界面的显示状态
			if(TabWorkSheet.getVisibility() == 0) {
				TabWorkSheet.setVisibility(View.INVISIBLE);
			}else {
				TabWorkSheet.setVisibility(View.VISIBLE);
				checkEmptySymbal(1);
			}
			
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}

	public boolean isWorkStartShow() {
		// True only when the tab is VISIBLE (0).
		return TabWorkSheet.getVisibility() == 0;
	}

	public void switchWorkStart(boolean show) {
		try {
			if (show) {
				TabWorkSheet.setVisibility(View.VISIBLE);
				checkEmptySymbal(1);
			} else {
				TabWorkSheet.setVisibility(View.INVISIBLE);
			}
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}

	public WorkRecord getWorkRecord() {
		// e is set only in event(), so calling this earlier throws a NullPointerException that
		// nothing here catches.
		return e.workRecord;
	}

	public void setWorkRecord(WorkRecord workRecord) {
		e.workRecord = workRecord;
	}

	public void event() {
		try {
			e = new EventWorkStart(action, this);
			// The event object is stored in the RenderHelper singleton before it runs.
			RenderHelper.getInstance().setWorkStartE(e);
			e.run();
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
		}
	}

}
