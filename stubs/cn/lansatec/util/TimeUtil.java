package cn.lansatec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Lansatec SDK (on no registry): the current time as text that a file name may
 * hold.
 */
public class TimeUtil {

    public static String getNowString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }
}
