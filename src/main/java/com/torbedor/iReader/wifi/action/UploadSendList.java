/*
 * Handles an upload request whose body is a JSON array of strings and passes that list on as an
 * app broadcast tagged with the sender's socket address. execute reads and parses the body, queues
 * the broadcast on handler, and returns a response filled from the inherited resultCode and
 * resultMsg, so the reply can go out before the broadcast runs.
 */
package com.torbedor.iReader.wifi.action;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.wifi.liteserver.ActionResponse;
import com.torbedor.iReader.wifi.liteserver.LiteRequest;

import java.util.ArrayList;

public class UploadSendList extends AbsAction {
    public static final String TAG = "UploadSendList";

    @Override
    public ActionResponse execute(String body, LiteRequest request) throws Exception {

        long t = System.currentTimeMillis();
        // The body argument is not read; the text comes from the request itself, and the time the
        // read took is logged.
        String bodyStr = request.getBody().readText();
        LOG.I(TAG, "read " + (System.currentTimeMillis() - t));
        //转换成list
        ArrayList<String> fileList = (ArrayList<String>) JSON.parseArray(bodyStr, String.class);
        broadcastFileList(request.getSocket().getInetAddress().toString(), fileList);

        ActionResponse actionResponse = new ActionResponse();
        actionResponse.code = resultCode;
        actionResponse.msg = resultMsg;
        return actionResponse;
    }


    private void broadcastFileList(final String device, final ArrayList<String> fileList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILELIST");
                intent.putExtra("device", device);
                intent.putStringArrayListExtra("list", fileList);
                ActionManager.sendBroadcast(intent);
            }
        });
    }
}
