/*
 * User profile stored through LitePal and also Serializable. LoginActivity fills it from the login
 * reply, marks it with flag 1, saves it and makes it the global user. DTApplication later loads it
 * again by the saved user id. Its timestamps are ints, unlike the long second counts in the other
 * beans.
 */
package com.norribex.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 用户的基本信息
 *
 */
public class UserBean extends DataSupport implements Serializable {

    private long id;// id
    private String user_id;//用户id
    private int flag;//1为当前登录的用户
    private int status;//状态
    private int data_timestamp;//服务器上测量数据最后修改的时间
    private int lastSyncTimeStamp;//最后一次同步的时间
    private String nickname;//昵称
    private String mobile;//手机号
    private String icon;//头像
    private String icon_small;//头像小图

    public long getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * LoginActivity passes 1 here to mark the signed-in user.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set from the login reply's data_timestamp field.
     */
    public int getData_timestamp() {
        return data_timestamp;
    }

    public void setData_timestamp(int data_timestamp) {
        this.data_timestamp = data_timestamp;
    }

    public int getLastSyncTimeStamp() {
        return lastSyncTimeStamp;
    }

    public void setLastSyncTimeStamp(int lastSyncTimeStamp) {
        this.lastSyncTimeStamp = lastSyncTimeStamp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_small() {
        return icon_small;
    }

    public void setIcon_small(String icon_small) {
        this.icon_small = icon_small;
    }
}
