/*
 * Holds one comment shown on the book detail comment card, optionally with its circle's summary,
 * and carries it through a Parcel. updateFromJson overwrites the comment's own fields from one
 * JSON comment object. BookDetailBean may set circleInfo first and then call updateFromJson on the
 * same object. updateFromJson leaves bookId, circleInfo, the layout flags, position, commentSwitch
 * and the account fields untouched.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import org.json.JSONObject;

public class CardCircleBean implements Parcelable {
    /**
     * isShowVoteLayout and mContentSpanned are not written to the Parcel. After a round trip they
     * come back as false and null.
     */
    public boolean isShowVoteLayout;
    public boolean isShowTopLayout;
    public boolean isShowBottomLayout;
    public Spanned mContentSpanned;
    public String bookId;
    public String id;
    public boolean liked;
    public String name;
    public int likeNum;
    public int replyNum;
    public boolean isAuthor;
    public boolean isAdmin;
    public String usr;
    public String source;
    public String content;
    public String avatar;
    public String avatarFrame;
    public String spaceUrl;
    public String url;
    public boolean isVip;
    public String level;
    public boolean isV;
    public String vType;
    public String ts;
    public float vote;
    public String sUrl;
    public String nick;
    public CircleInfo circleInfo;
    /**
     * position and commentSwitch are not parcelled either, so they read back as 0.
     */
    public int position;
    public int commentSwitch;
    public int currentAccountVote;
    public String currentAccountCreated;

    public CardCircleBean() {
    }

    /**
     * A null object leaves the bean unchanged. Missing keys become empty strings, false or 0,
     * depending on the field type.
     */
    public void updateFromJson(JSONObject jObject){
        if(jObject==null){
            return;
        }
        this.id = jObject.optString("id");
        this.liked = jObject.optBoolean("liked");
        this.name = jObject.optString("name");
        this.likeNum = jObject.optInt("likeNum");
        this.replyNum = jObject.optInt("replyNum");
        this.isAuthor = jObject.optBoolean("isAuthor");
        this.isAdmin = jObject.optBoolean("isAdmin");
        // optDouble returns NaN for a missing or non-numeric vote, and the float cast keeps the
        // NaN.
        this.vote=(float) jObject.optDouble("vote");
        this.usr = jObject.optString("usr");
        this.nick = jObject.optString("nick");
        this.isVip = jObject.optBoolean("isVip");
        this.level =jObject.optString("level");
        this.isV = jObject.optBoolean("isV");
        this.vType = jObject.optString("vType");
        this.source = jObject.optString("source");
        this.ts = jObject.optString("ts");
        this.content = jObject.optString("content");
        this.avatar = jObject.optString("avatar");
        this.avatarFrame = jObject.optString("avatarFrame");
        this.spaceUrl = jObject.optString("spaceUrl");
        this.url = jObject.optString("url");
        this.sUrl = jObject.optString("sUrl");
        this.nick =jObject.optString("nick");
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor field for field, including the boolean
        // bytes.
        dest.writeString(this.bookId);
        dest.writeString(this.id);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.replyNum);
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(this.usr);
        dest.writeString(this.source);
        dest.writeString(this.content);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarFrame);
        dest.writeString(this.spaceUrl);
        dest.writeString(this.url);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.level);
        dest.writeByte(this.isV ? (byte) 1 : (byte) 0);
        dest.writeString(this.vType);
        dest.writeString(this.ts);
        dest.writeFloat(this.vote);
        dest.writeString(this.sUrl);
        dest.writeString(this.nick);
        // Written as a nested Parcelable, so a card without circle data round-trips with a null
        // circleInfo.
        dest.writeParcelable(this.circleInfo, flags);
        dest.writeByte(this.isShowTopLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowBottomLayout ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currentAccountVote);
        dest.writeString(this.currentAccountCreated);
    }

    /**
     * Delegates to updateFromJson, so a null object yields a bean whose fields all hold their
     * default values.
     */
    public CardCircleBean(JSONObject jsonObject) {
        updateFromJson(jsonObject);
    }

    /**
     * Reads in writeToParcel's order. Changing one side without the other misaligns every later
     * field.
     */
    protected CardCircleBean(Parcel in) {
        this.bookId = in.readString();
        this.id = in.readString();
        this.liked = in.readByte() != 0;
        this.name = in.readString();
        this.likeNum = in.readInt();
        this.replyNum = in.readInt();
        this.isAuthor = in.readByte() != 0;
        this.isAdmin = in.readByte() != 0;
        this.usr = in.readString();
        this.source = in.readString();
        this.content = in.readString();
        this.avatar = in.readString();
        this.avatarFrame = in.readString();
        this.spaceUrl = in.readString();
        this.url = in.readString();
        this.isVip = in.readByte() != 0;
        this.level = in.readString();
        this.isV = in.readByte() != 0;
        this.vType = in.readString();
        this.ts = in.readString();
        this.vote = in.readFloat();
        this.sUrl = in.readString();
        this.nick = in.readString();
        this.circleInfo = in.readParcelable(CircleInfo.class.getClassLoader());
        this.isShowTopLayout = in.readByte() != 0;
        this.isShowBottomLayout = in.readByte() != 0;
        this.currentAccountVote = in.readInt();
        this.currentAccountCreated = in.readString();
    }

    public static final Creator<CardCircleBean> CREATOR = new Creator<CardCircleBean>() {
        @Override
        public CardCircleBean createFromParcel(Parcel source) {
            return new CardCircleBean(source);
        }

        @Override
        public CardCircleBean[] newArray(int size) {
            return new CardCircleBean[size];
        }
    };
}
