package com.dorvadex.xianRead.network;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

/**
 * 网络请求回调接口
 * 用于处理响应码、数据到达和完成事件。
 */
public interface NetworkCallback {

    /**
     * 当收到服务器响应码时调用
     * @param code   响应码
     * @param headers 响应头集合
     */
    void onResponseCode(int code, Map<String, List<String>> headers);

    /**
     * 当数据包到达时调用
     * @param data 数据内容
     */
    void onDataReceived(int index, int size, ByteArray data);


    /**
     * 当请求完成时调用
     * @param event 完成事件对象
     */
    void onFinished(DefaultFinishEvent event);
}
