package com.torbedor.iReader.module.proxy;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the host's proxy of a module: one instance per proxy type, made on first use. Null when
 * the type can't be made.
 */
public class ProxyFactory {

    private static final Map<Class<?>, Object> sProxies = new HashMap<>();

    public static synchronized <T> T createProxy(Class<T> type) {
        Object proxy = sProxies.get(type);
        if (proxy == null) {
            try {
                proxy = type.newInstance();
            } catch (Exception e) {
                Log.e("ProxyFactory", "no proxy " + type.getName(), e);
                return null;
            }
            sProxies.put(type, proxy);
        }
        return type.cast(proxy);
    }
}
