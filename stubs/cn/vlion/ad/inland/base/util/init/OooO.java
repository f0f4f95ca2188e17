// Stand-in for the Vlion ad SDK's obfuscated init state (cn.vlion.ad.inland.base.util.init.OooO), which can't be had
// here: its context is the running application, and the errors it is told go to the log.
package cn.vlion.ad.inland.base.util.init;

import android.content.Context;
import android.util.Log;

import com.torbedor.iReader.app.IreaderApplication;

public class OooO {
    private static final OooO INSTANCE = new OooO();

    public static OooO OooO0oo() {
        return INSTANCE;
    }

    public Context OooO0o() {
        return IreaderApplication.getInstance();
    }

    public void Oooo000(Throwable e) {
        Log.e("VlionSDK", "error", e);
    }
}
