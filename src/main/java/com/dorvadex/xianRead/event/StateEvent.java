package com.dorvadex.xianRead.event;

/** An event handed to the states of the background/foreground state machine (BaseState.onEvent). */
public class StateEvent {
}
