/*
 * Holds the data for a book detail page, which parseResponse fills from a JSON string and which
 * passes between components as a Parcelable. parseResponse checks the envelope code and then hands
 * the body's bookInfo, navigation and commentList objects to the private parse methods. Those
 * methods build the CardBookInfoBean, CardStarLikeBean, BookNavigationBean, CircleInfo and
 * CardCircleBean children. The format methods turn values into text with a large bold prefix and a
 * plain suffix. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.torbedor.iReader.read.ui.bean;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailBean implements Parcelable {
    /**
     * Becomes true only when a code-0 response holds a bookInfo object. Every rejection path sets
     * it to false, but a body without bookInfo leaves it at its earlier value.
     */
    public boolean isValid=false;
    public CardStarLikeBean attribute;
    public String desc;
    public String reDesc;
    public CircleInfo circleInfo;

    public CardCircleBean cardCircleBean;

    /**
     * Copied from the body whatever its value. Only 1 lets parseResponse build the comment card.
     */
    public int commentSwitch;

    public CardBookInfoBean mCardBookInfoBean;

    public BookNavigationBean mNavigationBean;

    /**
     * Parcelled with the other fields but not set by parseResponse, which stores the sub category
     * in mCardBookInfoBean instead.
     */
    public String mSubCategory;

    /**
     * 构造一个粗体的Span
     *
     * @param spannedText 要加粗的文本
     * @param result      要添加在文本后面的文本
     */
    private CharSequence buildSpannedText(String spannedText, String result) {
        // The 18 dip size span and the bold span cover only the first length chars.
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the end exclusive, so the text appended afterwards stays
        // plain. For example, ("8.5", "分") gives "8.5分" with only "8.5" styled.
        SpannableStringBuilder ssb = new SpannableStringBuilder(spannedText);
        int length = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(18,true), 0,length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(result);
        return ssb;
    }

    public CharSequence formatText(String text, String suffix) {
        return buildSpannedText(text, suffix);
    }

    public CharSequence formatFen(double score) {
        // String.valueOf always prints at least one decimal, so 9 shows as "9.0" and 8.5 as "8.5",
        // each followed by a plain 分.
        return buildSpannedText(String.valueOf(score), "分");
    }

    /**
     * Styles only the number in front of 万. "12.3万人" splits into ["12.3","人"], which gives a
     * styled "12.3" and a plain "万人". "12.3万" splits into just ["12.3"] because split drops the
     * trailing empty piece, so the suffix is only 万. Input without 万, such as "5000", still gets 万
     * as its suffix. Only the first two pieces of the split are used.
     */
    public CharSequence formatWanCount(String readNum) {
        String first="";
        String last="万";
        if(!TextUtils.isEmpty(readNum)&&readNum.contains("万")){
            String []data = readNum.split("万");
            first=data[0];
            if(data.length>1){
                last=last+data[1];
            }
        }else{
            first=readNum;
        }

        return buildSpannedText(first, last);
    }

    public void parseResponse(Object msg) {
        // Accepts only a non-empty String. Any other input marks the bean invalid without touching
        // the other fields.
        if (msg != null && msg instanceof String && !TextUtils.isEmpty(msg.toString())) {
            try {
                JSONObject jsonObject = new JSONObject(msg.toString());
                // optInt returns 0 when the key is missing, so a response without a code takes the
                // success branch.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (code == 0) {
                    JSONObject body = jsonObject.optJSONObject("body");
                    if (body == null) {
                        isValid = false;
                        return;
                    }
                    JSONObject bookInfo = body.optJSONObject("bookInfo");
                    if(bookInfo!=null){
                        isValid = true;
                        parseBookInfo(bookInfo);
                    }

                    // Navigation is optional. When it is absent, mNavigationBean keeps whatever it
                    // held before.
                    JSONObject navigation = body.optJSONObject("navigation");
                    if(navigation!=null){
                        parseNavigation(navigation);
                    }

                    // A commentSwitch other than 1 clears the comment card, and so does a
                    // commentSwitch of 1 with no commentList.
                    commentSwitch = body.optInt("commentSwitch");
                    if(commentSwitch==1){
                        JSONObject commentList = body.optJSONObject("commentList");
                        if(commentList!=null){
                            parseCircleInfo(commentList);
                        }else{
                            cardCircleBean = null;
                        }
                    }else{
                        cardCircleBean = null;
                    }


                } else {
                    isValid = false;
                }
            } catch (JSONException e) {
                isValid = false;
                e.printStackTrace();
            }

        } else {
            isValid = false;
        }
    }

    /**
     * Replaces any earlier navigation bean. optString turns a missing url or desc into an empty
     * string.
     */
    private void parseNavigation(JSONObject navigation) {
        mNavigationBean = new BookNavigationBean();
        mNavigationBean.url = navigation.optString("url");
        mNavigationBean.desc = navigation.optString("desc");
    }

    private void parseBookInfo(JSONObject bookInfo) {
        // Builds a fresh card on every call. optString turns each missing key into an empty string
        // rather than null.
        mCardBookInfoBean = new CardBookInfoBean();
        mCardBookInfoBean.setBookId(bookInfo.optString("bookId"));
        mCardBookInfoBean.setBookName(bookInfo.optString("bookName"));
        mCardBookInfoBean.setPicUrl(bookInfo.optString("picUrl"));
        mCardBookInfoBean.setAuthor(bookInfo.optString("author"));
        mCardBookInfoBean.setCompleteState(bookInfo.optString("completeState"));
        mCardBookInfoBean.setWordCount(bookInfo.optString("wordCount"));
        mCardBookInfoBean.setSubCategory(bookInfo.optString("subCategory"));
        desc = bookInfo.optString("desc");
        reDesc = bookInfo.optString("reDesc");
        // The price and attribute blocks are optional. Without attribute, the attribute field
        // keeps its earlier value.
        JSONObject priceInfo = bookInfo.optJSONObject("priceInfo");
        if(priceInfo!=null) {
            mCardBookInfoBean.setActivePrice(priceInfo.optString("activePrice"));
        }
        JSONObject attr = bookInfo.optJSONObject("attribute");
        if (attr != null) {
            attribute = new CardStarLikeBean();
            attribute.mStarScore = attr.optDouble("star");
            attribute.mStarStyle = attr.optInt("starStyle");
            attribute.mScoreMark = attr.optString("scoreMark");
            attribute.mReadNum = attr.optString("readNum");
            attribute.mReadNumDesc = attr.optString("readNumDesc");
        }
        JSONArray tagInfoJSONArray = bookInfo.optJSONArray("tagInfo");
        // The tag list is set only for a non-empty array, so the card's list otherwise stays null.
        if (tagInfoJSONArray != null && tagInfoJSONArray.length() > 0) {
            List<TagBean> tags = new ArrayList<>();
            int len = tagInfoJSONArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObjectTag = tagInfoJSONArray.optJSONObject(i);
                TagBean tagBean = new TagBean();
                tagBean.id = jsonObjectTag.optString("id");
                tagBean.name = jsonObjectTag.optString("name");
                tagBean.url = jsonObjectTag.optString("url");
                tags.add(tagBean);
            }
            mCardBookInfoBean.setTagList(tags);
        }
    }

    /**
     * Builds the comment card. If circleInfo is present, a new card holds it, and the first entry
     * of list is then merged into that same card. If circleInfo is absent, the card is built
     * directly from that first entry and has no circleInfo. Only list index 0 is read. With
     * neither key present, cardCircleBean keeps its earlier value.
     */
    private void parseCircleInfo(JSONObject commentList) {
        JSONObject jsonObject = commentList.optJSONObject("circleInfo");
        if (jsonObject != null) {
            cardCircleBean = new CardCircleBean();
            circleInfo = new CircleInfo();
            circleInfo.setTopicNum(jsonObject.optInt("topicNum"));
            circleInfo.setReplyNum(jsonObject.optInt("replyNum"));
            circleInfo.setTotalNum(jsonObject.optInt("totalNum"));
            circleInfo.commentTotalNum = jsonObject.optInt("commentTotalNum");
            circleInfo.setFansNum(jsonObject.optString("fansNum"));
            circleInfo.setCircleId(jsonObject.optString("circleId"));
            circleInfo.setUrl(jsonObject.optString("url"));
            cardCircleBean.circleInfo = circleInfo;
        }

        JSONArray list = commentList.optJSONArray("list");
        if (list != null && list.length() > 0) {
            jsonObject = list.optJSONObject(0);
            // The key check here matches the one above, so updateFromJson runs only on a card that
            // the circleInfo block has just created.
            if (commentList.optJSONObject("circleInfo") == null) {
                cardCircleBean = new CardCircleBean(jsonObject);
            } else {
                cardCircleBean.updateFromJson(jsonObject);
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this order must match the Parcel constructor
        // exactly; swapping two writes shifts every later read.
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeString(this.reDesc);
        dest.writeParcelable(this.attribute, flags);
        dest.writeParcelable(this.circleInfo, flags);
        dest.writeParcelable(this.cardCircleBean, flags);
        dest.writeInt(this.commentSwitch);
        dest.writeParcelable(this.mCardBookInfoBean, flags);
        dest.writeString(this.mSubCategory);
        // A presence byte comes first so that a null navigation bean round-trips as null. Its url
        // and desc are written inline rather than as a Parcelable.
        dest.writeByte(this.mNavigationBean != null ? (byte) 1 : (byte) 0);
        if (this.mNavigationBean != null) {
            dest.writeString(this.mNavigationBean.url);
            dest.writeString(this.mNavigationBean.desc);
        }
    }

    public BookDetailBean() {
    }

    /**
     * Reads in writeToParcel's order. Each nested Parcelable is read with its own class's loader.
     */
    protected BookDetailBean(Parcel in) {
        this.isValid = in.readByte() != 0;
        this.desc = in.readString();
        this.reDesc = in.readString();
        this.attribute = in.readParcelable(CardStarLikeBean.class.getClassLoader());
        this.circleInfo = in.readParcelable(CircleInfo.class.getClassLoader());
        this.cardCircleBean = in.readParcelable(CardCircleBean.class.getClassLoader());
        this.commentSwitch = in.readInt();
        this.mCardBookInfoBean = in.readParcelable(CardBookInfoBean.class.getClassLoader());
        this.mSubCategory = in.readString();
        if (in.readByte() != 0) {
            this.mNavigationBean = new BookNavigationBean();
            this.mNavigationBean.url = in.readString();
            this.mNavigationBean.desc = in.readString();
        }
    }

    public static final Parcelable.Creator<BookDetailBean> CREATOR = new Parcelable.Creator<BookDetailBean>() {
        @Override
        public BookDetailBean createFromParcel(Parcel source) {
            return new BookDetailBean(source);
        }

        @Override
        public BookDetailBean[] newArray(int size) {
            return new BookDetailBean[size];
        }
    };
}
