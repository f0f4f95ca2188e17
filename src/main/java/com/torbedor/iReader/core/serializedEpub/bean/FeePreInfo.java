/*
 * Price, amount and button data for a charge prompt, read from JSON. It also decides the auto-buy
 * state, where a process-wide user choice overrides the value each instance carries.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorvadex.xianRead.buy.AutoBuyTracker;

public class FeePreInfo {
    @JSONField(name = "price")
    public String mPrice;
    @JSONField(name = "amount")
    public String mAmount;
    @JSONField(name = "button")
    public FeeButton[] mFeeButtons;
    @JSONField(name = "adInfo")
    public FeeButton mAdInfo;

    public static final int AUTO_BUY_DEFAULT = 0;// 用户没有操作自动购买开关时
    public static final int AUTO_BUY_ON = 1;
    public static final int AUTO_BUY_OFF = 2;
    public boolean ismAutoBuySwitch;// 默认关闭
    /**
     * Static, so one setting applies to every instance until it is changed.
     */
    private static int mUserAutoBuySwitch = AUTO_BUY_DEFAULT;//用户主动设置的自动购买开关

    public static void setUserAutoBuySwitch(int mAutoBuySwitch) {
        mUserAutoBuySwitch = mAutoBuySwitch;
    }

    /**
     * The user choice wins. DEFAULT falls back to ismAutoBuySwitch, and an unknown value gives
     * false. Every call reports the result to AutoBuyTracker, so reading the value has a side
     * effect.
     */
    public boolean getAutoBuySwitch() {
        boolean autoBuy;
        switch (mUserAutoBuySwitch) {
            case AUTO_BUY_DEFAULT:
                // 用户未设置过开关时，使用本实体的开关值
                autoBuy = ismAutoBuySwitch;
                break;
            case AUTO_BUY_ON:
                autoBuy = true;
                break;
            case AUTO_BUY_OFF:
                autoBuy = false;
                break;
            default:
                autoBuy = false;
                break;
        }
        AutoBuyTracker.Companion.onSwitchRead(autoBuy);
        return autoBuy;
    }
}
