package com.melrotra.track.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.melrotra.track.R;

public class ToastUtil {

	public static void Toast(Context context, String text, int toastPos) {
		// Spaces pad the text inside the custom background.
		String toasText = "   "+text+"  ";
		Toast toast = Toast.makeText(context, toasText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);	
        // Text toasts have no view where the system draws them itself (Android 11 and up, and
        // the Robolectric host): they keep the system's look.
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.toastbk);
            toast.setView(view);
        }
        // This call overrides the centring above, so the toast ends at toastPos with a 96 px
        // vertical offset.
        toast.setGravity(toastPos, 0, 96);
		toast.show();
	}
	
}
