package com.torbedor.iReader.Plug;

/** The platform (the host app) a plug-in runs on. */
public interface IPlatform {
}
