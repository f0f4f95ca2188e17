package com.torbedor.iReader.privilege;

/** Hears how a privilege request ends: its parsed result, or the failure's type and message. */
public interface IHttpRequestListener<T> {

    void onSuccess(T result);

    void onFailed(int type, String msg);
}
