// Stand-in for the Vlion ad SDK's obfuscated privacy settings (cn.vlion.ad.inland.base.util.init.OooO0o), which can't
// be had here. The app gave the SDK no settings of its own, so the SDK's defaults hold: it may read each device source
// itself, and the app supplies no data (no location, MAC, IMEI, OAID or package list).
package cn.vlion.ad.inland.base.util.init;

import java.util.List;

public class OooO0o {
    /** May read the location. */
    public static boolean OooOO0o() {
        return true;
    }

    /** May use the MAC address. */
    public static boolean OooOOO0() {
        return true;
    }

    /** May use the phone state. */
    public static boolean OooOOOo() {
        return true;
    }

    /** May use the network state. */
    public static boolean OooOOO() {
        return true;
    }

    /** May read the installed packages. */
    public static boolean OooO() {
        return true;
    }

    /** May use the storage permission. */
    public static boolean OooO00o() {
        return true;
    }

    /** The latitude the app supplies. */
    public static double OooO0o0() {
        return 0;
    }

    /** The longitude the app supplies. */
    public static double OooO0o() {
        return 0;
    }

    /** The MAC address the app supplies. */
    public static String OooO0oO() {
        return null;
    }

    /** The IMEI the app supplies. */
    public static String OooO0OO() {
        return null;
    }

    /** The OAID the app supplies. */
    public static String OooO0oo() {
        return null;
    }

    /** The installed packages the app supplies. */
    public static List<String> OooO0Oo() {
        return null;
    }
}
