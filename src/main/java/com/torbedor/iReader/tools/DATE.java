package com.torbedor.iReader.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DATE {

    /** Today as "yyyy-MM-dd". */
    public static String getDateYMD() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Compares two "yyyy-MM-dd" dates: below 0 when a is earlier, 0 on the same day, above 0 later. */
    public static int compareYMD(String a, String b) {
        return Integer.signum(a.compareTo(b));
    }
}
