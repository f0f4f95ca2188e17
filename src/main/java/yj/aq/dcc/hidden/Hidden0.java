/*
 * Declares ten static native methods, each taking a Class, whose bodies come from native code that
 * this class never loads. They must be registered or loaded before the first call, or the JVM
 * throws UnsatisfiedLinkError.
 */
package yj.aq.dcc.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

public class Hidden0 {
    /**
     * These JVM-internal annotations take effect only for privileged classes, where they keep
     * these frames out of stack traces.
     */
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_0_00(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_1_00(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_2_00(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_3_00(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_4_40(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_5_40(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_6_40(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_7_40(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_8_40(Class<?> clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_9_00(Class<?> clazz);
}
