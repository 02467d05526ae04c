package com.melrotra.track.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melrotra.track.R;

import java.util.Calendar;

/**
 * 弹出类型列表
 */
public class AlertDialogUtil {

	/**
	 * 底线二钮的讯息对话框<br>
	 * 一些特殊的对话框如list,radio,checkbox, 请使用此类的其它方法
	 * 
	 * @param context
	 *            所在作用域
	 * @param titleResId
	 *            标题string value id
	 * @param messageResId
	 *            信息string value id
	 * @param onPositiveButtonClickListener
	 *            确定键的事件处理<br>
	 *            <br>
	 *            if this param null ,nothing will occur
	 */
	public static void alertAialog(Context context, int titleResId,
			int messageResId, OnClickListener onPositiveButtonClickListener) {
		// Cancel only dismisses; with a null positive listener, OK also just closes the dialog.
		Builder dialog = new Builder(context);
		dialog.setTitle(titleResId);
		dialog.setMessage(messageResId);
		dialog.setPositiveButton(R.string.ok, onPositiveButtonClickListener);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		showDialog(dialog.create());
	}

	/**
	 * 底线二钮的讯息对话框，没有确定与取消<br>
	 * 一些特殊的对话框如list,radio,checkbox, 请使用此类的其它方法
	 * 
	 * @param context
	 *            所在作用域
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param onPositiveButtonClickListener
	 *            positive键的事件处理<br>
	 *            <br>
	 *            if this param null ,nothing will occur
	 */
	public static void alertAialog(Context context, String title,
			String message, String positive,
			OnClickListener onPositiveButtonClickListener, String negative,
			OnClickListener onNegativeButtonClickListener) {
		// Labels and both listeners come from the caller; a null listener makes its button only
		// dismiss.
		Builder dialog = new Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(positive, onPositiveButtonClickListener);
		dialog.setNegativeButton(negative, onNegativeButtonClickListener);
		showDialog(dialog.create());
	}
	
	/**
	 * 单选框功能对话框<br>
	 * 一些特殊的对话框如list,radio,checkbox, 请使用此类的其它方法
	 * 
	 * @param context
	 *            所在作用域
	 * @param titleStr
	 *            标题
	 * @param itemSelect
	 *            已选择项
	 * @param items
	 *            列表数值
	 * @param onItemsClickListener
	 *            列表项点选事件处理，不可为null
	 */
	public static void alertDialog_Radio(Context context, String titleStr, int itemSelect, String[] items ,OnClickListener onItemsClickListener) {
		Builder radioDialog = new Builder(context);
		radioDialog.setTitle(titleStr);
		// itemSelect is the index checked on opening, -1 for none. Choosing an item does not close
		// a single-choice dialog, so the listener must dismiss it.
		radioDialog.setSingleChoiceItems(items, itemSelect, onItemsClickListener);
		showDialog(radioDialog.create());
	}
	/**
	 * 复选框显示的对话框<br>
	 * 一些特殊的对话框如list,radio,checkbox, 请使用此类的其它方法
	 * 
	 * @param context
	 *            所在作用域
	 * @param titleStr
	 *            标题
	 * @param items
	 *            列表数值
	 * @param onMutiChoiceClickListener
	 *            复选框，列表项点选事件处理，不可为null
	 * @param onPositiveButtonClickListener
	 *            确定键点选事件处理，nullable,if it`s null, just dismiss the dialog
	 */
	public static void alertDialog_CheckBox(Context context,String titleStr
			,String[] items,boolean[] checkItems,OnMultiChoiceClickListener onMutiChoiceClickListener
			,OnClickListener onPositiveButtonClickListener)
	{
		Builder checkBoxDialog = new Builder(context);
		checkBoxDialog.setTitle(titleStr);
		// checkItems gives the starting state of each entry and must be null or as long as items.
		// Toggling an entry does not close the dialog.
		checkBoxDialog.setMultiChoiceItems(items,checkItems,onMutiChoiceClickListener);
		checkBoxDialog.setPositiveButton(R.string.ok, onPositiveButtonClickListener);
		checkBoxDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		showDialog(checkBoxDialog.create());
	}
	
	/**
	 * 显示列表项的列表框<br>
	 * 一些特殊的对话框如list,radio,checkbox, 请使用此类的其它方法
	 * 
	 * @param context
	 *            所在作用域
	 * @param titleStr
	 *            标题string
	 * @param items
	 *            选项值
	 * @param onItemsClickListener
	 *            所选项事件处理，不可为null
	 */
	public static void alertDialog_List(Context context,String titleStr, String[] items	,OnClickListener onItemsClickListener)
	{
		Builder listDialog = new Builder(context);
		listDialog.setTitle(titleStr);
		// Choosing an item closes a plain list dialog after the listener runs.
		listDialog.setItems(items,onItemsClickListener);
		showDialog(listDialog.create());
	}
	
	
	/**
	 * 显示日期选择框
	 * 
	 * @param context
	 *            所在作用域
	 * @param editText
	 *            选择完日期后将日期赋值给EditText
	 */
	@SuppressLint("InlinedApi")
	public static void alertDialog_DatePicker(Context context,final TextView editText) {
		// The picker opens on the current date.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new OnDateSetListener() {
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						StringBuffer sBuffer = new StringBuffer();
						// The picker's month is 0-based, so month 0 with day 5 is written as
						// "-01-05".
						sBuffer.append(String.format("%d-%02d-%02d", year,
								month + 1, day));
						editText.setText(sBuffer);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		datePickerDialog.setIcon(android.R.drawable.ic_menu_recent_history);
		showDialog(datePickerDialog);
	}

	
	/**
	 * 显示日期选择框
	 * 
	 * @param context
	 *            所在作用域
	 * @param btnsListener
	 *            选择完日期后将日期传给ok回调，只执行一次
	 */
	public static void alertDialog_DatePicker(final Context context,final DialogBtnsListener btnsListener) {
		Calendar calendar = Calendar.getInstance();
		final Context con=context;
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new OnDateSetListener() {
					// Makes ok run at most once for this dialog, even if onDateSet is called
					// again. cancel is never called here.
					boolean bExecuted=false;
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(String.format("%d-%02d-%02d", year,
								month + 1, day));
						if(btnsListener!=null&&!bExecuted)
						{
							bExecuted=true;
							btnsListener.ok(con,sBuffer.toString());
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		datePickerDialog.setIcon(android.R.drawable.ic_menu_recent_history);
		showDialog(datePickerDialog);
	}

	/**
	 * 统一弹出框处理
	 * 
	 * @param dialog
	 *            需要弹出的对话框
	 */
	private static void showDialog(Dialog dialog) {
		// show() can throw, for example a WindowManager.BadTokenException when the context's
		// window is gone. The exception is printed and dropped, so callers get no signal.
		try {
			dialog.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * This class calls only ok, with the date as "yyyy-MM-dd".
	 */
	public interface DialogBtnsListener {
		void ok(Context context,String date);
		void cancel(Context context,String date);
	}
}
