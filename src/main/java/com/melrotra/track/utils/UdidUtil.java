/*
 * Gets a device identifier from DeviceUuidFactory and returns it as a string, or the literal
 * "null" when it is missing, too short or the lookup throws.
 */
package com.melrotra.track.utils;

import android.content.Context;
import android.util.Log;

import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.uuid.DeviceUuidFactory;

public class UdidUtil {
	

	private static boolean invalid(String udid) {
		// Rejects null, empty, "null" or "Null", and anything under 8 characters, e.g. "abc1234"
		// (7) fails while "abc12345" passes.
		boolean isInvalid = (
				udid == null ||
				udid.isEmpty() ||
				udid.equals("null") ||
				udid.equals("Null") ||
				udid.equals("Null") ||
				udid.length() < 8);
		return isInvalid;
	}

	public static String getUniqueIdentifier(Context context ) {
		try {

			// The new instance is discarded, and the identifier is then read through the static
			// getUuid.
			new DeviceUuidFactory(context);
			String uuid = DeviceUuidFactory.getUuid().toString();
			if(!invalid(uuid))
				return uuid;
		}catch (Exception e) {
			// Failures are logged and uploaded, then fall through to the "null" return.
			Log.e("eflag", "error", e);
			LogHelper.getInstance().uploadException(e);
		}
		return "null";
	}

}
