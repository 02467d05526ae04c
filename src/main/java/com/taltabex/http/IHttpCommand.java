/*
 * Declares the contract for sending a message over HTTP, with the outcome or one of these error
 * codes sent to a callback.
 */
package com.taltabex.http;

import android.content.Context;

public interface IHttpCommand {
	public static final int ERROR_UIN_PWD = 0;
	public static final int ERROR_NET = 1;
	public static final int ERROR_JSON = 2;
	public static final int ERROR_TIMEOUT = 3;
	
	public void doHttpSend(Context context,String loginInfo, IHttpCommandCallBack.DoLoginCallBack doLoginCallBack);
}
