package com.dorvadex.xianRead.initializer

/** The start-up initializer type under the name the app's start code uses. */
typealias AppInitializer = com.dorvadex.xianRead.init.AppInitializer
