package com.dorvadex.xianRead.cartoon;

/** The cartoon reader's callback, kept by CartoonHelper for the reading page. */
public interface ICartoonCallback {
}
