/*
 * Holds a login result that Gson maps from JSON by the @SerializedName keys and that Android can
 * pass between components as a Parcelable. A Parcel is read back by position, so writeToParcel and
 * the Parcel constructor must handle the nine fields in exactly the same order and with matching
 * read/write types. Adding a field means adding it to both at the same position. CREATOR is the
 * static field Android uses to rebuild instances.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBean implements Parcelable {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("loginType")
    private int loginType;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("bindType")
    private int bindType;
    /**
     * createTime is read and parceled as a long, unlike the int fields around it.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;
    @Expose
    @SerializedName("isNewCreate")
    private int isNewCreate;
    @Expose
    @SerializedName("exist")
    private int exist;

    /**
     * Gson uses this no-argument constructor when it builds an instance from JSON.
     */
    public LoginBean(){
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. Swapping two reads of the same
     * type would silently put one field's value into another.
     */
    protected LoginBean(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        username = in.readString();
        uid = in.readString();
        avatar = in.readString();
        bindType = in.readInt();
        createTime = in.readLong();
        isNewCreate = in.readInt();
        exist = in.readInt();
    }

    /**
     * Android calls createFromParcel to unpack one instance and newArray to allocate arrays of
     * them, finding both through the static field the Parcelable contract requires to be named
     * CREATOR.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    /**
     * Returning 0 states that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bindType=" + bindType +
                ", createTime=" + createTime +
                ", isNewCreate=" + isNewCreate +
                ", exist=" + exist +
                '}';
    }

    /**
     * flags is not used. writeString accepts null, and readString in the constructor returns it as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(bindType);
        dest.writeLong(createTime);
        dest.writeInt(isNewCreate);
        dest.writeInt(exist);
    }
}
