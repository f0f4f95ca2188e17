package com.torbedor.iReader.ui.fetcher;

/** The bubble over the welfare tab: its id, its text, and the kind of reward it points at. */
public class WelfareTabBubbleBean {

    public String id;
    public String text;
    public int type;
}
