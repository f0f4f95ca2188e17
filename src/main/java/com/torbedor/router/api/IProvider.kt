package com.torbedor.router.api

/** A service that the app hands out under its [com.torbedor.router.annotation.Route] path. */
interface IProvider

/** A routed service that builds a new object for each use (e.g. an image request builder). */
interface RouteProvider : IProvider
