/*
 * Holds a book's score and read-count values, which BookDetailBean parses, and turns them into
 * display text: a score string, a banded star value and a styled read-count string. All fields,
 * including the show flag, travel through a Parcel in a fixed order.
 */
package com.torbedor.iReader.read.ui.bean;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class CardStarLikeBean implements Parcelable {
    public double mStarScore;
    public int mStarStyle;
    public String mReadNum;
    public String mReadNumDesc;
    public String mScoreMark;
    /**
     * Defaults to true. Within this class it is only set and parcelled.
     */
    private boolean isShow=true;

    /**
     * 评分文本，无评分时返回 "--"
     *
     * @return
     */
    public String getScoreText() {
        // Zero or negative scores show as "--". Other scores go through String.valueOf, so 8.6
        // gives "8.6" and 9 gives "9.0".
        return mStarScore <= 0 ? "--" : String.valueOf(mStarScore);
    }

    /**
     * 按评分区间换算星级
     *
     * @return
     */
    public float getRoundedStar() {
        // Maps score bands to fixed values instead of rounding. 0 or below gives 0, below 7.5
        // gives 7.5, [7.5, 8.5) gives 8, [8.5, 9) gives 9, and 9 or above gives 10. For example,
        // 8.7 gives 9.
        float start = 0;
        if (mStarScore <= 0) {
            start = 0;
        } else if (mStarScore < 7.5) {
            start = 7.5f;
        } else if (mStarScore < 8.5) {
            start = 8f;
        } else if (mStarScore < 9) {
            start = 9f;
        } else {
            start = 10f;
        }
        return start;
    }


    public SpannableString buildReadNumText(int color) {
        String text = mReadNum + " " + mReadNumDesc;
        // Returns null when mReadNum is null or empty.
        if (TextUtils.isEmpty(mReadNum)) {
            return null;
        }
        // The spans cover only mReadNum. For example, "12.5万" with the desc "人在读" gives "12.5万
        // 人在读" with its first 5 chars in 24 dip, bold and the given color.
        int start = mReadNum.length();

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(24,true), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //加粗
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //颜色
        spannableString.setSpan(new ForegroundColorSpan(color), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, including the trailing isShow byte.
        dest.writeDouble(this.mStarScore);
        dest.writeInt(this.mStarStyle);
        dest.writeString(this.mReadNum);
        dest.writeString(this.mReadNumDesc);
        dest.writeString(this.mScoreMark);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    public CardStarLikeBean() {
    }

    protected CardStarLikeBean(Parcel in) {
        this.mStarScore = in.readDouble();
        this.mStarStyle = in.readInt();
        this.mReadNum = in.readString();
        this.mReadNumDesc = in.readString();
        this.mScoreMark = in.readString();
        this.isShow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CardStarLikeBean> CREATOR = new Parcelable.Creator<CardStarLikeBean>() {
        @Override
        public CardStarLikeBean createFromParcel(Parcel source) {
            return new CardStarLikeBean(source);
        }

        @Override
        public CardStarLikeBean[] newArray(int size) {
            return new CardStarLikeBean[size];
        }
    };
}
