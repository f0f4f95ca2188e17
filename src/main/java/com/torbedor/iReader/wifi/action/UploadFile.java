package com.torbedor.iReader.wifi.action;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.wifi.liteserver.ActionResponse;
import com.torbedor.iReader.wifi.liteserver.LiteRequest;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A file the client sends (body: the file's bytes, query: name=the client's file name): while it comes, its bytes so far
 * are told in-app (ACTION_WIFI_SENDING_PROGRESS with the device, the client's name, currentSize and totalSize); saved in
 * the book folder under that name (with a number added when taken), then told in-app (ACTION_WIFI_RECEIVE_FILE with the
 * device, the saved file, its name and the client's name).
 */
public class UploadFile extends AbsAction {

    @Override
    public ActionResponse execute(String body, LiteRequest request) throws Exception {
        final String clientFileName = Uri.parse("?" + body).getQueryParameter("name");
        ActionResponse response = new ActionResponse();
        if (clientFileName == null || clientFileName.isEmpty() || clientFileName.contains("/")) {
            response.code = 1;
            response.msg = "name missing";
            return response;
        }
        File file = new File(PATH.getBookDir(), clientFileName);
        for (int i = 1; file.exists(); i++) {
            int dot = clientFileName.lastIndexOf('.');
            file = new File(PATH.getBookDir(), dot > 0 ? clientFileName.substring(0, dot) + "(" + i + ")" + clientFileName.substring(dot)
                    : clientFileName + "(" + i + ")");
        }
        final String device = request.getSocket().getInetAddress().toString();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(request.getBody().readBytes((read, length) -> handler.post(() -> ActionManager.sendBroadcast(
                    new Intent(ActionManager.ACTION_WIFI_SENDING_PROGRESS).putExtra("device", device)
                            .putExtra("clientFileName", clientFileName).putExtra("currentSize", read).putExtra("totalSize", length)))));
        }
        final File saved = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE");
                intent.putExtra("device", device);
                intent.putExtra("file", saved.getAbsolutePath());
                intent.putExtra("fileName", saved.getName());
                intent.putExtra("clientFileName", clientFileName);
                ActionManager.sendBroadcast(intent);
            }
        });
        response.code = resultCode;
        response.msg = resultMsg;
        return response;
    }
}
