package com.dorvadex.xianRead.source;

/** Something the app takes data from (see PackageSource). */
public interface Source {
}
