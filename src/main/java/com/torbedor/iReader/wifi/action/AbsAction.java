package com.torbedor.iReader.wifi.action;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.wifi.liteserver.ActionResponse;
import com.torbedor.iReader.wifi.liteserver.LiteRequest;

/**
 * A path the lite server answers: it runs on the server's thread and answers with resultCode and resultMsg (0, "ok"
 * unless it sets others); what it tells the app goes through handler, on the main thread.
 */
public abstract class AbsAction {

    protected int resultCode = 0;
    protected String resultMsg = "ok";
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** body: the query of the request's path ("" without one); the request gives the rest. */
    public abstract ActionResponse execute(String body, LiteRequest request) throws Exception;
}
