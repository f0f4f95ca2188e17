// Stand-in for the game SDK's ReflectUtils, which can't be had here.
package com.ss.union.game.sdk.common.util.reflect;

public class ReflectUtils {
    public static Reflector forName(String name) {
        return Reflector.onClass(name);
    }
}
