/*
 * Carries one task's display and reward state as public fields and implements Parcelable, so it
 * can travel in an Intent or Bundle between Android components. A few helper predicates interpret
 * the codes in taskType, days, showType and status. writeToParcel and the Parcel constructor must
 * stay in lockstep for the round trip to work.
 */
package com.torbedor.iReader.read.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 30天阅读任务
 */

public class ThirtyTaskData implements Parcelable {

    public int    chapterEndDayReadTime;
    public int    withdrawType;
    public int    showType;
    /**
     * 展示当前是第几天
     */
    public int    days;
    public int    chapterEndShowLimit;
    public int    status;
    public String url;

    public float amount;
    /**
     *当月累计赚钱
     */
    public float monthAmount;


    public int taskType;
    public String   eventBookId;
    public String   formatAmount;

    /**
     * The day limit depends on task type. For taskType 1, seven days are allowed, so days 7 is
     * within the limit and days 8 is over. Any other type allows one day, so days 2 is already
     * over.
     */
    public boolean isOverDayLimit() {
        if (isOtherTaskType()){
            return days > 1;
        }
        return days > 7;
    }

    public boolean isShowTypeSingle(){
        return showType == 1;
    }
    /**
     * 是否是其他类型任务
     */
    public boolean isOtherTaskType(){
        // A fresh instance has taskType 0, which counts as other, not as type 1.
        return taskType != 1;
    }

    public boolean isFinished(){
        return status == 3;
    }
    @Override
    public String toString() {
        return "ThirtyTaskData{" +
                "chapterEndDayReadTime=" + chapterEndDayReadTime +
                ", withdrawType=" + withdrawType +
                ", showType=" + showType +
                ", days=" + days +
                ", chapterEndShowLimit=" + chapterEndShowLimit +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", amount=" + amount +
                ", monthAmount=" + monthAmount +
                ", taskType=" + taskType +
                ", eventBookId=" + eventBookId +
                ", formatAmount=" + formatAmount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads the same twelve
        // values in the same order and with the same types, so adding, removing or reordering a
        // field must be done in both places.
        dest.writeInt(this.chapterEndDayReadTime);
        dest.writeInt(this.withdrawType);
        dest.writeInt(this.showType);
        dest.writeInt(this.days);
        dest.writeInt(this.chapterEndShowLimit);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.monthAmount);
        dest.writeInt(this.taskType);
        dest.writeString(this.eventBookId);
        dest.writeString(this.formatAmount);

    }

    public ThirtyTaskData() {
    }

    protected ThirtyTaskData(Parcel in) {
        this.chapterEndDayReadTime = in.readInt();
        this.withdrawType = in.readInt();
        this.showType = in.readInt();
        this.days = in.readInt();
        this.chapterEndShowLimit = in.readInt();
        this.status = in.readInt();
        this.url = in.readString();
        this.amount = in.readFloat();
        this.monthAmount = in.readFloat();
        this.taskType = in.readInt();
        this.eventBookId = in.readString();
        this.formatAmount = in.readString();
    }

    /**
     * Android requires this public static CREATOR field to rebuild instances from a Parcel; it
     * delegates to the protected constructor.
     */
    public static final Creator<ThirtyTaskData> CREATOR = new Creator<ThirtyTaskData>() {
        @Override
        public ThirtyTaskData createFromParcel(Parcel source) {
            return new ThirtyTaskData(source);
        }

        @Override
        public ThirtyTaskData[] newArray(int size) {
            return new ThirtyTaskData[size];
        }
    };
}
