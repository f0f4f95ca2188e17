package com.torbedor.iReader.read.TtsNew.bean;

/** An item of the listen page's list; its type picks the holder that shows it. */
public abstract class HolderBean {
    public abstract String getHolderType();
}
