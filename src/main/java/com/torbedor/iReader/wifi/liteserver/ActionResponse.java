package com.torbedor.iReader.wifi.liteserver;

/** A lite-server action's answer to the client: {"code":code,"msg":msg}, code 0 when done. */
public class ActionResponse {

    public int code;
    public String msg;
}
