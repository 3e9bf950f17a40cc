/*
 * Feed item model that Gson fills from the JSON keys named on each field and that can also be
 * passed through a Parcel. Besides the server fields it holds view state: a span built from
 * content, a flag saying the text is long enough to need a check-all control, and an expanded
 * flag. Calling setContent or getContentSpan rebuilds the span and recomputes the check-all flag
 * through TextFormatUtils, while the expanded flag changes only through setExpanded. The span is
 * not parcelled, but both view flags are, and they sit right after isAnonymous.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;

import app.util.TextFormatUtils;

import java.io.Serializable;

/**
 * 主页实体类
 */
public class HomeBean implements Serializable,Parcelable{
    @SerializedName("userId")
    public long userId;		////用户ID
    @SerializedName("headUrl")
    public String headUrl;				////头像URL
    @SerializedName("nickname")
    public String nickname;				////用户昵称
    @SerializedName("publishTime")
    public String publishTime;			////发布时间
    @SerializedName("dynamicInfoId")
    public long dynamicInfoId;   		////动态ID
    @SerializedName("address")
    public String address;				//位置地址
    @SerializedName("likes")
    public int likes;					//点赞数
    @SerializedName("likeStatus")
    public boolean likeStatus;				//点赞状态
    @SerializedName("applications")
    public int applications;                //申请数
    @SerializedName("applicationStatus")
    public boolean applicationStatus;         //申请状态
    @SerializedName("attacheFileUrlList")
    public String[] attacheFileUrlList;     //附件URL集合
    @SerializedName("content")
    public String content;				//内容
    @SerializedName("dataType")
    public String dataType;             //数据类型
    @SerializedName("distance")
    public double distance;             //距离
    @SerializedName("isTopic")
    public boolean isTopic;             //是否存在话题
    @SerializedName("topicTitle")
    public String topicTitle;           //话题标题
    @SerializedName("comments")
    public int comments;                 //留言数量
    @SerializedName("isAnonymous")
    public boolean isAnonymous;             //是否匿名
    @SerializedName("isTop")
    public boolean isTop;  //是否是顶置
    @SerializedName("isComment")
    public boolean isComment;
    /**
     * Not written to the Parcel and not set by the Parcel constructor, so a parcelled copy holds
     * null here until setContent, setContentSpan or getContentSpan runs.
     */
    private SpannableStringBuilder contentSpan;

    /**
     * View state kept beside the server data: isShowCheckAll marks text long enough to fold, and
     * isExpanded records whether folded text is shown open.
     */
    private  boolean  isShowCheckAll = false;
    private  boolean  isExpanded = false;

    /**
     * Rebuilds the span from the current content on every call, so later edits to content show up.
     * Any span set earlier through setContentSpan is replaced, and isShowCheckAll is recomputed.
     */
    public SpannableStringBuilder getContentSpan() {
        setContent(content);
        return contentSpan;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isShowCheckAll() {
        return isShowCheckAll;
    }

    //设置内容并重新生成SpannableStringBuilder
    public  void  setContent(String content){
        this.content = content;
        // A post without text (null content) gets an empty span.
        setContentSpan(new SpannableStringBuilder(content == null ? "" : content));
    }

    /**
     * Stores the span and overwrites isShowCheckAll with the utility's overflow test on its text,
     * which undoes any earlier setShowCheckAll call. The span must not be null, because toString
     * is called on it.
     */
    public void setContentSpan(SpannableStringBuilder contentSpan) {
        this.contentSpan = contentSpan;
        //对内容进行判断是否需要折叠
        isShowCheckAll = TextFormatUtils.isTextOverflowing(this.contentSpan.toString());
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * Overrides the computed flag only until the next call to setContent, setContentSpan or
     * getContentSpan.
     */
    public void setShowCheckAll(boolean showCheckAll) {
        isShowCheckAll = showCheckAll;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each boolean is one byte, where nonzero
     * means true, and the URL array is recreated from its parcelled form, so an array written as
     * null comes back as null.
     */
    public HomeBean(Parcel in) {
        userId = in.readLong();
        headUrl = in.readString();
        nickname = in.readString();
        publishTime = in.readString();
        dynamicInfoId = in.readLong();
        address = in.readString();
        likes = in.readInt();
        likeStatus = in.readByte() != 0;
        applications = in.readInt();
        applicationStatus = in.readByte() != 0;
        attacheFileUrlList = in.createStringArray();
        content = in.readString();
        dataType = in.readString();
        distance = in.readDouble();
        isTopic = in.readByte() != 0;
        topicTitle = in.readString();
        comments = in.readInt();
        isAnonymous = in.readByte() != 0;
        // The two view flags sit between isAnonymous and isTop in the Parcel, so moving them on
        // only one side shifts isTop and isComment.
        isShowCheckAll = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        isTop = in.readByte() != 0;
        isComment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(headUrl);
        dest.writeString(nickname);
        dest.writeString(publishTime);
        dest.writeLong(dynamicInfoId);
        dest.writeString(address);
        dest.writeInt(likes);
        dest.writeByte((byte) (likeStatus ? 1 : 0));
        dest.writeInt(applications);
        dest.writeByte((byte) (applicationStatus ? 1 : 0));
        dest.writeStringArray(attacheFileUrlList);
        dest.writeString(content);
        dest.writeString(dataType);
        dest.writeDouble(distance);
        dest.writeByte((byte) (isTopic ? 1 : 0));
        dest.writeString(topicTitle);
        dest.writeInt(comments);
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
        dest.writeByte((byte) (isShowCheckAll ? 1 : 0));
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeByte((byte) (isComment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeBean> CREATOR = new Creator<HomeBean>() {
        @Override
        public HomeBean createFromParcel(Parcel in) {
            return new HomeBean(in);
        }

        @Override
        public HomeBean[] newArray(int size) {
            return new HomeBean[size];
        }
    };

}
