package com.torbedor.router.annotation

/** Marks a service class with the path it is known under (e.g. "/main/net/fetcher"). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Route(val path: String)

/** Marks the module ("net", "image") a routed service belongs to. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Module(val value: String)
