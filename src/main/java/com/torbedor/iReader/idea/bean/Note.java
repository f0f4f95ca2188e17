/*
 * Holds one published note or comment as a data object. It can be listed as a UITypeItem and
 * passed between Android components as a Parcelable. Setters fill it field by field, and
 * setContent also turns the HTML content into a Spanned kept in remarkFormat for display. The
 * nested NoteCircle, User and ExtendInfo objects are parcelled through their own CREATORs.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/**
 * Describe: 发表的评论
 */
public class Note implements UITypeItem, Parcelable {
    /** 普通笔记类型 和 第一条笔记 */
    public static final int NOTE_TYPE_NORMAL = 0;
    /**
     * The type field starts as NOTE_TYPE_NORMAL and only setType or unparcelling changes it.
     */
    public static final int NOTE_TYPE_FIRST = 1;
    /* 评论ID */
    private int id;
    /* 评论类型，0：正常评论，1：第一条评论 */
    private int type = NOTE_TYPE_NORMAL;
    /* 是否作者 0：非作者， 1：作者 */
    private int is_author;
    /* 标记是否点赞 */
    private boolean liked;
    /* 评论回复数 */
    private int reply_num;
    /* 点赞数 */
    private int like_num;
    /* 作者名称  */
    private String name;
    /* 评论时间 */
    private String ts;
    /* html内容 */
    private String content;
    /* 书评圈子信息 */
    private NoteCircle circle;
    /* 发表评论用户信息 */
    private User user;
    /* 扩展信息 */
    private ExtendInfo ext;
    /* 跳转链接 */
    private String rel;

    /**
     * Derived from content by setContent and never parcelled, so it is null when the content is
     * empty and when the note was rebuilt from a Parcel.
     */
    public Spanned remarkFormat;

    public Note() {
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAuthor(int is_author) {
        this.is_author = is_author;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setLikeNum(int like_num) {
        this.like_num = like_num;
    }

    public void setReplyNum(int reply_num) {
        this.reply_num = reply_num;
    }

    public String getContent() {
        return content;
    }

    public NoteCircle getCircle() {
        return circle;
    }

    public ExtendInfo getExt() {
        return ext;
    }

    public int getId() {
        return id;
    }

    public int getReplyNum() {
        return reply_num;
    }

    public int getLikeNum() {
        return like_num;
    }

    public String getRel() {
        return rel;
    }

    public User getUser() {
        return user;
    }

    public String getTs() {
        return ts;
    }

    /* true, 为作者； false，非作者*/
    public boolean isAuthor() {
        // Only the value 1 counts as author; 0, 2 or any other value gives false.
        return is_author == 1;
    }

    /* true, 已经点过赞； false，没有点赞 */
    public boolean isLiked() {
        return liked;
    }

    public void setContent(String content) {
        this.content = content;
        // Rebuilt on every call so it follows the content: an empty content leaves remarkFormat
        // null, while HTML text yields the Spanned from ZyEditorHelper.fromHtml.
        remarkFormat = StringUtil.isEmpty(content) ? null
            : ZyEditorHelper.fromHtml(content);
    }

    public void setCircle(NoteCircle circle) {
        this.circle = circle;
    }

    public void setExt(ExtendInfo ext) {
        this.ext = ext;
    }

    @Override public int getUIType() {
        // The same constant for every Note, whatever its type field holds.
        return 5;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. liked is written as one byte, 1 or 0. A null circle,
     * user or ext is written as null and comes back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reply_num);
        dest.writeInt(this.like_num);
        dest.writeInt(this.is_author);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.content);
        dest.writeParcelable(this.circle, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.rel);
        dest.writeInt(this.type);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; content is assigned directly,
     * not through setContent, so remarkFormat is not rebuilt here.
     */
    protected Note(Parcel in) {
        this.id = in.readInt();
        this.liked = in.readByte() != 0;
        this.reply_num = in.readInt();
        this.like_num = in.readInt();
        this.is_author = in.readInt();
        this.name = in.readString();
        this.ts = in.readString();
        this.content = in.readString();
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        this.circle = in.readParcelable(NoteCircle.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.ext = in.readParcelable(ExtendInfo.class.getClassLoader());
        this.rel = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild a Note, or an array of them, from a Parcel.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
