package com.dorvadex.xianRead.listener

/** Listener a preload strategy manager keeps (DsStrategyManager.setListener); nothing is called on it. */
interface StrategyListener
