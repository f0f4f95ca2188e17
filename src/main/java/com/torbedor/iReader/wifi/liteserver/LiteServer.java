package com.torbedor.iReader.wifi.liteserver;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.wifi.action.AbsAction;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The small HTTP server the Wi-Fi transfer runs on the phone: a client on the same network first posts the list of
 * files it will send (/uploadSendList, a JSON array of names), then each file (/upload?name=...). Requests are answered
 * one at a time on the server's own thread, with the action's {"code","msg"}; an unknown path gets 404.
 */
public class LiteServer {

    private static final String TAG = "LiteServer";

    private ServerSocket mServer;

    /** Starts listening on the port (0 for any free one); answers the port. */
    public synchronized int start(int port) throws IOException {
        mServer = new ServerSocket(port);
        final ServerSocket server = mServer;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        if (!server.isClosed()) {
                            LOG.E(TAG, "request failed", e);
                        }
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
        return mServer.getLocalPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException ignored) {
            }
            mServer = null;
        }
    }

    private static AbsAction action(String path) {
        switch (path) {
            case "/uploadSendList":
                return new UploadSendList();
            case "/upload":
                return new UploadFile();
            default:
                return null;
        }
    }

    private static void answer(Socket socket) throws IOException {
        LiteRequest request = new LiteRequest(socket);
        String path = request.getPath();
        int q = path.indexOf('?');
        AbsAction action = action(q < 0 ? path : path.substring(0, q));
        int status = 200;
        String out;
        if (action == null) {
            status = 404;
            out = "";
        } else {
            try {
                ActionResponse response = action.execute(q < 0 ? "" : path.substring(q + 1), request);
                out = new JSONObject().put("code", response.code).put("msg", response.msg).toString();
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e);
            }
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        os.write(bytes);
        os.flush();
    }
}
