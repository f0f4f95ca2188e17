package com.torbedor.iReader.read.ui;

/** Hears a zoomable page image. */
public interface ZoomListener {
}
