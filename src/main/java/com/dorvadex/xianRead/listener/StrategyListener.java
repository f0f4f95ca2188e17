package com.dorvadex.xianRead.listener;

/** Listens to a per-page strategy manager (DsStrategyManager.setListener). */
public interface StrategyListener {
}
