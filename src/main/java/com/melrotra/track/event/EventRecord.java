/*
 * Wires the touch and click handlers of a work-record list screen and acts on the single record
 * the user has selected. `run` installs one handler per action button plus a list-item handler,
 * and each button handler scans `_view.listRecord` for the selected entry and stores it in the
 * shared `workRecord` field. The action then resumes that record as the current job, deletes it
 * after confirmation, uploads it as JSON, or shows its four photos. `showCommentDialog` later
 * reads the same `workRecord` field, so it acts on whichever record the last button press picked.
 */
package com.melrotra.track.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.render.RenderPeopleCar;
import com.melrotra.track.render.RenderRecord;
import com.melrotra.track.render.RenderWork;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.RestoreUtil;
import com.melrotra.track.utils.ToastUtil;
import com.google.gson.Gson;
import com.taltabex.ImCall;

public class EventRecord {
	/**
	 * Static, so every `EventRecord` instance uses the activity passed to the most recently
	 * constructed one.
	 */
	private static  Activity _action;
	private RenderRecord _view;
	WorkRecord workRecord=null;
	/**
	 * Filled by `showCommentDialog` with the three rating rows and their radio icons, indexed 0 to
	 * 2 in the same order as the rating values.
	 */
	public LinearLayout[] CommenType = new LinearLayout[3];
	public ImageView[] CommenTypeIcon = new ImageView[3];
	/**
	 * Rating chosen in the comment dialog; reset to the middle option each time the dialog opens,
	 * so an untouched dialog saves that default.
	 */
	String commenType="满意";
	
	public EventRecord(Activity action,RenderRecord view){
		_action=action;
		_view=view;
	}

	/**
	 * Must run after the `RenderRecord` views exist, since it dereferences its buttons and list
	 * immediately; each listener returns true so the view keeps receiving the touch sequence.
	 */
	public void run() {
		_view.RecordClear.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{								
					// DOWN and UP only swap the pressed and normal backgrounds; the action itself
					// fires on UP, so a cancelled touch does nothing.
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						_view.RecordClear.setBackgroundResource(R.drawable.menu_bk);
					if(event.getAction()==MotionEvent.ACTION_UP){
						_view.RecordClear.setBackgroundResource(R.drawable.profile_bk);
						if (_view.listRecord.size() > 0) {
							workRecord=null;
							// Takes the first selected entry; the list-item handler keeps at most
							// one selected, and with none selected `workRecord` stays null and the
							// press is ignored.
							for(int i=0;i<_view.listRecord.size();i++)
							{
								if(_view.listRecord.get(i).isSelect())
								{
									workRecord=_view.listRecord.get(i).getRecord();
									break;
								}									
							}
							
							if(workRecord!=null) {
								// Completed or uploaded records can no longer be resumed; the
								// handler stops here after the toast.
								if(workRecord.getStatus().equals("已完成")||workRecord.getStatus().equals("已上传"))
								{
									ToastUtil.Toast(_action,"不能恢复已完成的工单，谢谢",Gravity.CENTER);
									
									
									return true;
								}		
								// Only one job may be active: if the start renderer already holds
								// a record, resuming another is refused.
								if( RenderHelper.getInstance().getWorkStartR().getWorkRecord()!=null)
								{
									ToastUtil.Toast(_action,"当前有工单未结束，不能恢复其他工单，谢谢",Gravity.CENTER);
									
									return true;
								}
								
								WorkRecord wr=workRecord;
								
								if(wr!=null)
								{
									// Makes the chosen record the active job first, then shows the
									// working and global panels for it.
									RenderHelper.getInstance().getWorkStartR().setWorkRecord(wr);
									RenderHelper.getInstance().getWorkingR().showWorking(true, wr);
									RenderHelper.getInstance().getGlobalR().showGlobal(true);
									
									// A record still in the working state gets the end label on
									// the people/car control and restarts trace gathering; the
									// cast picks the hosting activity type from the application
									// type, so `_action` must match it.
									if(wr.getStatus().equals("工作中"))
									{
										RenderPeopleCar pr=RenderHelper.getInstance().getPeopleCarR();
										pr.updatePeopleCarStatus("结束");
										pr.showWorkModeSwitch(true);
										pr.showPeopleCar(true);
										
										if(TrackApplication.getInstance().getAppType().equals("driver")) ((SlaveActivity)_action).startTraceGather();
										else  ((BenchActivity)_action).startTraceGather();
									}
									else
									{
										RenderPeopleCar pr=RenderHelper.getInstance().getPeopleCarR();
										pr.updatePeopleCarStatus("上车");
										pr.showWorkModeSwitch(true);
										pr.showPeopleCar(true);
										
										// A record not yet in progress offers the boarding label
										// instead and marks tracing as not started.
										RenderWork.traceStated=false;
									}																			
								}
							}	
							
						}						
					}
				}
				catch(Exception ex){
					// Errors are logged and uploaded, and the handler still returns true.
					Log.e("eflag", "error", ex);
					LogHelper.getInstance().uploadException(ex);
				}
				return true;
			}
			
		});
		
		_view.RecordDelete.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{								
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						_view.RecordDelete.setBackgroundResource(R.drawable.menu_bk);
					if(event.getAction()==MotionEvent.ACTION_UP){
						_view.RecordDelete.setBackgroundResource(R.drawable.profile_bk);
						if (_view.listRecord.size() > 0) {
							workRecord=null;
							
							for(int i=0;i<_view.listRecord.size();i++)
							{
								if(_view.listRecord.get(i).isSelect())
								{
									workRecord=_view.listRecord.get(i).getRecord();
									break;
								}									
							}
							
							if(workRecord!=null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(_action);
								
								builder.setTitle("警告");
								builder.setMessage("确定删除当前记录数据?");

								// Runs only on confirmation: removes the record, clears the
								// restore data, then refreshes the list. It reads the `workRecord`
								// field at click time, not at the moment the dialog opened.
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								    	try{								    							    		
								    		workRecord.remove();
								    		RestoreUtil.cleanRestore();
								    		
								    		_view.updateList();								    		
								    	}
								    	catch(Exception ex){
								    		Log.e("eflag", "error", ex);
											LogHelper.getInstance().uploadException(ex);
								    	}
								    }
								});

								builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								
								AlertDialog dialog = builder.create();
								dialog.show();								
							}	
							
						}						
					}
				}
				catch(Exception ex){
					Log.e("eflag", "error", ex);
					LogHelper.getInstance().uploadException(ex);
				}
				return true;
			}
			
		});	
		
		_view.RecordComment.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{								
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						_view.RecordComment.setBackgroundResource(R.drawable.menu_bk);
					if(event.getAction()==MotionEvent.ACTION_UP){
						_view.RecordComment.setBackgroundResource(R.drawable.profile_bk);
						if (_view.listRecord.size() > 0) {
							workRecord=null;
							for(int i=0;i<_view.listRecord.size();i++)
							{
								if(_view.listRecord.get(i).isSelect())
								{
									workRecord=_view.listRecord.get(i).getRecord();
									break;
								}									
							}
							
							if(workRecord!=null) {
								// Despite the button name, this press only uploads the selected
								// record through `uploadRecord`.
								uploadRecord(workRecord);
							}	
							
						}						
					}
				}
				catch(Exception ex){
					Log.e("eflag", "error", ex);
					LogHelper.getInstance().uploadException(ex);
				}
				return true;
			}
			
		});	
		
		_view.RecorDetail.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{								
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						_view.RecorDetail.setBackgroundResource(R.drawable.menu_bk);
					if(event.getAction()==MotionEvent.ACTION_UP){
						_view.RecorDetail.setBackgroundResource(R.drawable.profile_bk);
						if (_view.listRecord.size() > 0) {
							workRecord=null;
							for(int i=0;i<_view.listRecord.size();i++)
							{
								if(_view.listRecord.get(i).isSelect())
								{
									workRecord=_view.listRecord.get(i).getRecord();
									break;
								}									
							}
							
							if(workRecord==null)
							{
								ToastUtil.Toast(_action, "请选择要查看的工作记录", Gravity.CENTER);
								return true;
							}
							
							// Acts as a toggle: a second press while the photo panel is visible
							// just hides it.
							if(_view.checkPhoto.getVisibility()==View.VISIBLE)
							{
								_view.checkPhoto.setVisibility(View.INVISIBLE);
								return true;
							}
							
							_view._rl.setVisibility(View.VISIBLE);
							_view.checkPhoto.setVisibility(View.VISIBLE);
							// Each photo URL is the image base URL plus the worksheet id plus a
							// fixed suffix; for worksheet id 42 this gives IMG_URL +
							// "42_getOffCover.png", and the three calls below follow the same
							// pattern.
							String url1=Constant.Url.IMG_URL+workRecord.getWorkSheetId()+"_getOffCover.png";								

							_view.loader.displayImage(url1, _view.ritem_getoffcover);
							_view.loader.displayImage(Constant.Url.IMG_URL+workRecord.getWorkSheetId()+"_getOffPlatte.png", _view.ritem_getoffplatte);
							_view.loader.displayImage(Constant.Url.IMG_URL+workRecord.getWorkSheetId()+"_getOnCover.png", _view.ritem_getoncover);
							_view.loader.displayImage(Constant.Url.IMG_URL+workRecord.getWorkSheetId()+"_getOnPlatte.png", _view.ritem_getonplatte);
							
							
						}						
					}
				}
				catch(Exception ex){
					Log.e("eflag", "error", ex);
					LogHelper.getInstance().uploadException(ex);
				}
				return true;
			}
			
		});	
		
		_view.listViewRecord.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {  
				try{
					// Clears every selection before marking the tapped one, which keeps the
					// single-selection rule the button handlers rely on.
					for(int i=0;i<_view.listRecord.size();i++)
					{
						_view.listRecord.get(i).setSelect(false);
					}
					
					// Assumes `listRecord` is in the same order as the adapter rows, so `position`
					// indexes the tapped record.
					_view.listRecord.get(position).setSelect(true);
					
					_view.adapterRecord.notifyDataSetChanged();
				}
				catch(Exception ex){
					Log.e("eflag", "error", ex);
					LogHelper.getInstance().uploadException(ex);
				}
	        }  
		});  
	}

	
	
	
	/**
	 * Serializes the whole record with Gson and hands the JSON string to `ImCall`; any failure is
	 * logged and uploaded rather than thrown.
	 */
	void uploadRecord(WorkRecord workRecord)
	{
		try{
			Gson gson = new Gson();
			String msgRecord = gson.toJson(workRecord);
			
			ImCall.getInstance().uploadRecord(msgRecord);
		}	
		catch(Exception ex){
			Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
		}
	}
	
	
	/***
	 * 评价工作记录
	 */
	public void showCommentDialog()
	{
		// Saves into the `workRecord` field set by the last button press; if none has been
		// selected, the save throws and the exception is caught and logged.
		try{
			commenType="满意";
			AlertDialog.Builder builder = new AlertDialog.Builder(_action);
		    
			View layout = _action.getLayoutInflater().inflate(R.layout.dialog_comment_workrecord, null);
			
			builder.setView(layout);

			
			String tile="评价司机"; 
			
			// The employee app rates the driver; any other app type rates the engineer.
			if(TrackApplication.getInstance().getAppType().equals("employee")) 
				tile="评价司机";
			else 
				tile="评价工程师";
			
			builder.setTitle(tile);
			// rating options and their icons alternate in the id sequence
			for(int i=0;i<3;i++)
			{				
				// The rows are looked up by adding `i*2` to the first id, so the generated
				// resource ids must keep this interleaved order.
				CommenType[i] = (LinearLayout)layout.findViewById(R.id.commenType1+i*2);
				CommenTypeIcon[i]= (ImageView)layout.findViewById(R.id.commenType1Icon+i*2);
				CommenType[i].setOnClickListener(new View.OnClickListener(){ 
					public void onClick(View v) {
						
						try{
							// This maps the tapped row back to its index. For example, the third
							// row has id `commenType1`+4, which gives (4)/2 = 2 and selects the
							// highest rating.
							int id=(v.getId()-R.id.commenType1)/2;
							
							
							switch(id)
							{
								case 0:
									commenType="不满意";
									break;
								case 1:
									commenType="满意";
									break;
								case 2:
									commenType="很满意";
									break;
							}
							
							// Presses only the tapped row's radio icon and resets the other two.
							for(int i=0;i<3;i++)
							{
								if(i==id)
								CommenTypeIcon[i].setBackgroundResource(R.drawable.common_radio_press);
								else
									CommenTypeIcon[i].setBackgroundResource(R.drawable.common_radio);
							}
						}
						catch(Exception ex){
							Log.e("eflag", "error", ex);
							LogHelper.getInstance().uploadException(ex);
						}
			        }
				});
				
			}
			final EditText commentContent=(EditText)layout.findViewById(R.id.CommentContent);
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
			    @Override
			    public void onClick(DialogInterface dialog, int which) {			    	
			    	try{								    							    		
			    		// The comment is stored as "rating - text", then saved, and the list is
			    		// refreshed to show it.
			    		workRecord.setComment(commenType+" - "+commentContent.getText().toString());
			    		workRecord.save();
			    		_view.updateList();								    		
			    	}
			    	catch(Exception ex){
			    		Log.e("eflag", "error", ex);
						LogHelper.getInstance().uploadException(ex);
			    	}
			    }
			});
		
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
						// Cancel changes no data and only hides the soft keyboard.
						_view.hideKeyboard(_view.listViewRecord);
					}
			    	catch(Exception ex){
			    		Log.e("eflag", "error", ex);
						LogHelper.getInstance().uploadException(ex);
			    	}
				}
			});
			
			AlertDialog dlg=builder.create();
		
			dlg.show();
		}
    	catch(Exception ex){
    		Log.e("eflag", "error", ex);
			LogHelper.getInstance().uploadException(ex);
    	}
		
	}
}
