/*
 * The constructor fills a static UUID the first time any instance is made, and later instances
 * leave it alone. getUuid returns null until some instance exists.
 */
package com.melrotra.track.uuid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Computes the device UUID once per process, from the ANDROID_ID where the phone has one.
 */
public class DeviceUuidFactory {

    private static UUID uuid = null;

    public DeviceUuidFactory(Context context) {
        // The class lock stops two threads constructing at once from both computing and
        // overwriting the value.
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // nameUUIDFromBytes gives the same UUID for the same ANDROID_ID every time.
                // Without an ANDROID_ID a random UUID is used, which differs in the next process.
                uuid = androidId == null ? UUID.randomUUID()
                        : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    public static UUID getUuid() {
        return uuid;
    }
}
