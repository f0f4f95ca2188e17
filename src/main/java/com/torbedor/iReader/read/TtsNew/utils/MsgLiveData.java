package com.torbedor.iReader.read.TtsNew.utils;

import android.arch.lifecycle.MutableLiveData;

/** A live message channel: each message has a code (what) and, for a failure, its reason. */
public class MsgLiveData<T> extends MutableLiveData<MsgLiveData.MsgData<T>> {

    public static class MsgData<T> {
        public final int what;
        public final String errMsg;

        public MsgData(int what, String errMsg) {
            this.what = what;
            this.errMsg = errMsg;
        }
    }
}
