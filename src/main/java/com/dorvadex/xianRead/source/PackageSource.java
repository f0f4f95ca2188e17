/*
 * A Source that also supplies a list of package names.
 */
package com.dorvadex.xianRead.source;

import java.util.List;

public interface PackageSource extends Source {
    List<String> getPackageNames();
}
