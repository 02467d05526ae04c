/*
 * Maps the base class result to the callback. A null or "null" result becomes ERROR_NET; any other
 * text goes to onSendSuccess unchanged. When no callback is set, the result is dropped.
 */
package com.taltabex.http;

public class IHttpCommandFormat extends IHttpCommandBase {
	@Override
	protected void doLogin(String loginInfo) {
		if (loginInfo == null || "null".equals(loginInfo)) {
			if (mDoLoginCallBack != null) {
				mDoLoginCallBack.onSendFailure(IHttpCommand.ERROR_NET);
				return;
			}
		} else {
			try {
				if (mDoLoginCallBack != null) {
					mDoLoginCallBack.onSendSuccess(loginInfo);
					return;
				}
			} catch (Exception e) {
				if (mDoLoginCallBack != null) {
					mDoLoginCallBack.onSendFailure(IHttpCommand.ERROR_JSON);
				}
			}
		}
	}
}
