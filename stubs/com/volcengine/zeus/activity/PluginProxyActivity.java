// Stand-in for the zeus plug-in host's proxy activity, which can't be had here.
package com.volcengine.zeus.activity;

import android.app.Activity;

public class PluginProxyActivity extends Activity {
}
