// Stand-in for the game SDK's fluent reflection helper, which can't be had here: calls the public method of that name
// whose parameters take the arguments, on a class (static) or on the object a previous call returned.
package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflector {
    private final Class<?> type;
    private final Object object;

    private Reflector(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflector onClass(String name) {
        try {
            return new Reflector(Class.forName(name), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public Reflector call(String name, Object... args) {
        try {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                        && (object != null || Modifier.isStatic(m.getModifiers()))) {
                    Object result = m.invoke(object, args);
                    return m.getReturnType() == void.class ? this
                            : new Reflector(result == null ? Object.class : result.getClass(), result);
                }
            }
            throw new NoSuchMethodException(type.getName() + "." + name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i].isPrimitive() ? box(params[i]) : params[i];
            if (args[i] == null ? params[i].isPrimitive() : !p.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (c == boolean.class) return Boolean.class;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        return Character.class;
    }
}
