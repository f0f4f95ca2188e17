/*
 * Holds a comment circle's counts, id and link, which BookDetailBean sets from the commentList's
 * circleInfo object, and carries them through a Parcel. getCommentTotalText shortens large comment
 * totals into 万 units.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class CircleInfo implements Parcelable {
    public int topicNum;
    public int replyNum;
    public String fansNum;
    public String circleId;
    public String url;
    public int totalNum;
    public int commentTotalNum;

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Totals below 10000 come back as the plain integer. Larger totals are divided by 10000 and
     * formatted with at most one fraction digit, rounding HALF_UP, in the default locale. So 12345
     * gives "1.2万", 10000 gives "1万" and 9999 gives "9999". The default locale may also add
     * grouping, for example "12,345.7万" for 123456789.
     */
    public String getCommentTotalText() {
        if (commentTotalNum >= 10000) {
            double dn = (double) commentTotalNum / 10000;
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
            return numberFormat.format(dn) + "万";
        } else {
            return String.valueOf(commentTotalNum);
        }
    }

    public String getCircleId() {
        return circleId;
    }

    public String getFansNum() {
        return fansNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public String getUrl() {
        return url;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. The three ints and three strings are not
        // interchangeable on read.
        dest.writeInt(this.topicNum);
        dest.writeInt(this.replyNum);
        dest.writeString(this.fansNum);
        dest.writeString(this.circleId);
        dest.writeString(this.url);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.commentTotalNum);
    }

    public CircleInfo() {
    }

    protected CircleInfo(Parcel in) {
        this.topicNum = in.readInt();
        this.replyNum = in.readInt();
        this.fansNum = in.readString();
        this.circleId = in.readString();
        this.url = in.readString();
        this.totalNum = in.readInt();
        this.commentTotalNum = in.readInt();
    }

    public static final Parcelable.Creator<CircleInfo> CREATOR = new Parcelable.Creator<CircleInfo>() {
        @Override
        public CircleInfo createFromParcel(Parcel source) {
            return new CircleInfo(source);
        }

        @Override
        public CircleInfo[] newArray(int size) {
            return new CircleInfo[size];
        }
    };
}
