package com.dorvadex.xianRead.cartoon;

/** Hears a cartoon's chapters; CartoonHelper keeps the listeners. */
public interface IChapterListener {
}
