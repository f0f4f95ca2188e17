/*
 * Holds the profile data shown with a note's author: name, avatar, nickname, level, VIP flag and
 * avatar frame. avatar and nick are public fields as well as having accessors, so code can change
 * them without the setters. It is Parcelable so it can travel inside a parcelled Note.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 用户信息
 */
public class User implements Parcelable {

    /* 用户名 */
    private String name;
    /* 用户头像 */
    public String avatar;
    /* 用户昵称 */
    public String nick;
    /* 用户等级 */
    private int level;
    /* 是否VIP用户 */
    private boolean is_vip;
    /* 头像挂件 */
    private String avatarFrame;

    public User() {
    }

    public boolean isVip() {
        return is_vip;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public String getNick() {
        return nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVip(boolean isVip) {
        this.is_vip = isVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.level);
        // is_vip travels as one byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarFrame);
    }

    /**
     * Reads in the same order as writeToParcel: name, avatar, nick, level, the VIP byte, then
     * avatarFrame.
     */
    protected User(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.level = in.readInt();
        this.is_vip = in.readByte() != 0;
        this.avatarFrame = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
