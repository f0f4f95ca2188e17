package com.dorvadex.xianRead.network;

/**
 * The lock object EventInspector holds for its event.
 */
public class EventLock {
}
