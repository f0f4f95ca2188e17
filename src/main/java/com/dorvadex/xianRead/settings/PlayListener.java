package com.dorvadex.xianRead.settings;

/** Listens to the plays of a strategy manager (MyStrategyManager.setListener). */
public interface PlayListener {
}
