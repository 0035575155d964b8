package com.selmelia.android.powersdk.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PWRDateUtil {

    /**
     * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
     * @param millis  毫秒时间戳
     */
    public static String getYYYYMMdd(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
