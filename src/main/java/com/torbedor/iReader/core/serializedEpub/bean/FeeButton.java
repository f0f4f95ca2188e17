package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** A button of the purchase offer: its text and what it does. */
public class FeeButton {
    @JSONField(name = "text")
    public String mText;
    @JSONField(name = "action")
    public String mAction;
}
