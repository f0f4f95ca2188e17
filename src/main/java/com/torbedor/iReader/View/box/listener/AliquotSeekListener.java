package com.torbedor.iReader.View.box.listener;

/** Hears a stepper's value: each step, and the value once the steps have settled. */
public interface AliquotSeekListener {
    void onSeekChange(int min, int max, int value);

    void onSeekCommit(int min, int max, int value);
}
