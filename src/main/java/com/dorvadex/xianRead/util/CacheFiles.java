/*
 * Deletes a key's .dat file from a given directory, e.g. path "/cache" and key "a" remove
 * "/cache/a.dat".
 */
package com.dorvadex.xianRead.util;

import android.text.TextUtils;

import com.dorvadex.xianRead.util2.StringBuilders;

import java.io.File;
import java.util.ArrayList;

public class CacheFiles {

	public final ArrayList<String> paths = new ArrayList<>();

	public final void deleteDat(String path, String key) {
		// A null or empty path returns without touching the file system.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		final File file = new File(StringBuilders.create(path)
			.append(File.separator)
			.append(key)
			.append(".dat").toString());
		if (file.exists()) {
			//noinspection ResultOfMethodCallIgnored
			file.delete();
		}
	}

}
