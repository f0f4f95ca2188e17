/*
 * Plain holder for shake-detection settings (speed, angle, time) and the listener to call, with a
 * toString for logging.
 */
package com.dorvadex.xianRead.sensor;

import cn.vlion.ad.inland.base.util.init.OooO;

public  class ShakeSensorBean {
    //感应速度
    public  int shakeSpeed;
    //抖动角度
    public  int shakeDegrees;
    //抖动时间
    public  float shakeTime;
    public ShakeSensor.ShakeListener shakeListener;//摇一摇监听回调
    public ShakeSensorBean(int shakeSpeed, int shakeDegrees, float shakeTime, ShakeSensor.ShakeListener shakeListener) {
        this.shakeSpeed = shakeSpeed;
        this.shakeDegrees = shakeDegrees;
        this.shakeTime = shakeTime;
        this.shakeListener = shakeListener;
    }
    @Override
    public final String toString() {
        try {
            // The output begins with the label VlionSensorBean rather than this class's name.
            final StringBuilder sb = new StringBuilder("VlionSensorBean{");
            sb.append("shakeSpeed=").append(shakeSpeed);
            sb.append(", shakeDegrees=").append(shakeDegrees);
            sb.append(", shakeTime=").append(shakeTime);
            // The listener is printed through its own toString.
            sb.append(", shakeListener=").append(shakeListener);
            sb.append('}');
            return sb.toString();
        } catch (Throwable e) {
            // On any failure the error is reported and an empty string is returned instead of
            // throwing.
            OooO.OooO0oo().Oooo000(e);
        }
        return "";
    }
}
