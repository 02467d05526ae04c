/*
 * Builds the work-record screen: mainRender sets up the image loader, looks up the list, button
 * and photo views in the activity, binds an AdapterRecord to listRecord, then calls updateList to
 * fill it from the database. updateList rebuilds listRecord in place, so the adapter keeps seeing
 * the same list object. event hands this renderer to EventRecord, which can then use the public
 * view fields, so mainRender has to run before event.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrotra.track.R;
import com.melrotra.track.adapter.AdapterRecord;
import com.melrotra.track.event.EventRecord;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.model.ModelRecord;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.table.WorkRecord;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作记录界面
 */
public class RenderRecord extends BaseRender {
	/**
	 * Static, so every RenderRecord shares it; each constructor call replaces the activity used by
	 * all later view lookups, including those of earlier instances.
	 */
	private static Activity action;
	
	// 记录列表
	public ListView listViewRecord;
	public AdapterRecord adapterRecord;
	/**
	 * Created once and afterwards only cleared and refilled, because the adapter built in
	 * mainRender holds this same list object.
	 */
	public List<ModelRecord> listRecord = new ArrayList<ModelRecord>();
	
	public ImageLoader loader;

	public LinearLayout RecordClear; // 清空数据按钮
	public LinearLayout RecordDelete; // 删除记录按钮
	public LinearLayout RecordComment; // 记录备注按钮
	public LinearLayout RecorDetail; // 记录详情按钮
	public LinearLayout checkPhoto;
	public ImageView WrEmpty; // 记录为空时的图标
	
	public ImageView ritem_getonplatte; // 记录信息中：上车车牌号照片按钮
	public ImageView ritem_getoffplatte; // 记录信息中：下车车牌号照片按钮
	public ImageView ritem_getoncover; // 记录信息中：上车的车厢盖照片按钮
	public ImageView ritem_getoffcover; // 记录信息中：下车的车厢盖照片按钮

	public RenderRecord(Activity action, RelativeLayout rl) {
		setActivity(action);
		RenderRecord.action = action;
		this._rl = rl;
	}

	@Override
	public void mainRender() {
		try {
			
			// 初始化图片库
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(action).build();
			// The loader is the library-wide singleton, configured here from the activity before
			// any view lookup.
			loader  = ImageLoader.getInstance();
			loader.init(config);

			listViewRecord = (ListView) action.findViewById(R.id.ListViewRecord);

			adapterRecord = new AdapterRecord(action, listRecord);
			listViewRecord.setAdapter(adapterRecord);
			listViewRecord.setSelector(R.drawable.selector_listview);

			WrEmpty = (ImageView) action.findViewById(R.id.WrEmpty);

			// 记录操作按钮
			RecordClear = (LinearLayout) action.findViewById(R.id.RecordClear);
			RecordDelete = (LinearLayout) action.findViewById(R.id.RecordDelete);
			RecordComment = (LinearLayout) action.findViewById(R.id.RecordComment);
			RecorDetail = (LinearLayout) action.findViewById(R.id.RecorDetail);
			checkPhoto = (LinearLayout) action.findViewById(R.id.checkPhoto);
			
			// 记录照片图标
			ritem_getonplatte = (ImageView) action.findViewById(R.id.ritem_getonplatte);
			ritem_getoffplatte = (ImageView) action.findViewById(R.id.ritem_getoffplatte);
			ritem_getoncover = (ImageView) action.findViewById(R.id.ritem_getoncover);
			ritem_getoffcover = (ImageView) action.findViewById(R.id.ritem_getoffcover);
			// 刷新列表
			updateList();
		}catch(Exception ex) {
			// Failures are logged under the tag eflag and uploaded through LogHelper, and the
			// method returns normally.
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	// 更新记录列表
	public void updateList() {
		try {
			// Clearing first means each call shows exactly the rows now in the database, with no
			// rows repeated from earlier calls.
			listRecord.clear();

			// 从数据库获取工作记录
			List<WorkRecord> listW = DbManager.getInstance().searchWorkRecords();

			for (int i = 0; i < listW.size(); i++) {
				// Each row gets its list position as its id and starts with the flag false.
				WorkRecord record = listW.get(i);
				// 组装列表数据
				ModelRecord mp = new ModelRecord(i, false, record);
				listRecord.add(mp);
			}

			if (listRecord.size() > 0) {
				adapterRecord.notifyDataSetChanged();
				// Scrolls to the newest, last row: with three records the selection index is 3 - 1
				// = 2.
				listViewRecord.setSelection(listRecord.size() - 1);
			}

			// Both branches notify the adapter, so an emptied list is redrawn before the view is
			// hidden.
			if (listRecord.size() <= 0) {
				adapterRecord.notifyDataSetChanged();
				listViewRecord.setVisibility(View.INVISIBLE);
			} else {
				listViewRecord.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

	public void event() {
		try {
			// EventRecord receives this renderer so it can reach the views and listRecord set up
			// in mainRender.
			EventRecord event = new EventRecord(action, this);
			event.run();
		}catch(Exception ex) {
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}

}
