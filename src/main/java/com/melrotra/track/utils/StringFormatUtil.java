package com.melrotra.track.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringFormatUtil {

    /**
     * An 11-digit mainland mobile number, starting 13 to 19. Null is not one.
     */
    public static boolean isMobileNum(String number) {
        // matches needs the whole string to fit. "13812345678" passes, while "+8613812345678" or
        // any 12-digit string fails.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * Now, in the given SimpleDateFormat pattern.
     */
    public static String getCurrentDateFormat(String pattern) {
        // Formats in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
