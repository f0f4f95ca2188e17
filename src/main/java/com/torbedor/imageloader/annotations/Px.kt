package com.torbedor.imageloader.annotations

/** The value is in pixels. */
@Retention(AnnotationRetention.SOURCE)
annotation class Px
