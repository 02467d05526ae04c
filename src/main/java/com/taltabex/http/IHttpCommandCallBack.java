/*
 * Callback pair that receives either the response text or an IHttpCommand error code.
 */
package com.taltabex.http;

public interface IHttpCommandCallBack {
	public interface DoLoginCallBack {
		public abstract void onSendSuccess(String info);
		public abstract void onSendFailure(int err_code);
	}
}
