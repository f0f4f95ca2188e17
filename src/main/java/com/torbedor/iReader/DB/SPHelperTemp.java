package com.torbedor.iReader.DB;

/**
 * Preferences of passing state (table-made flags, cached server settings), kept in a file of their
 * own apart from the user's settings.
 */
public class SPHelperTemp extends SPHelper {

    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    private SPHelperTemp() {
        super("com.torbedor.iReader.sp_temp");
    }

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
