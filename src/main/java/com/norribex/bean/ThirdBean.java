/*
 * Third-party login binding for a user, persisted through DataSupport. It holds the external
 * account id, a binding status, the access token, its expiry and a login type, linked to the local
 * user id. Unlike the note beans it is not Serializable, and it has no lazy lookups: every getter
 * returns its field as set.
 */
package com.norribex.bean;

import org.litepal.crud.DataSupport;

/**
 * 第三方登录信息
 *
 */

public class ThirdBean extends DataSupport {
    private long id;
    private String thirdpart_id;//三方用户ID
    /**
     * Plain int; its values are not defined in this class.
     */
    private int status;//绑定状态
    private String thirdpart_token;//token
    /**
     * Kept as text and never parsed here.
     */
    private String thirdpart_expired_date;//过期时间
    /**
     * Plain int with no values defined in this class.
     */
    private int loginType;//登录类型
    private String user_id;//用户的id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThirdpart_id() {
        return thirdpart_id;
    }

    public void setThirdpart_id(String thirdpart_id) {
        this.thirdpart_id = thirdpart_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThirdpart_token() {
        return thirdpart_token;
    }

    public void setThirdpart_token(String thirdpart_token) {
        this.thirdpart_token = thirdpart_token;
    }

    public String getThirdpart_expired_date() {
        return thirdpart_expired_date;
    }

    public void setThirdpart_expired_date(String thirdpart_expired_date) {
        this.thirdpart_expired_date = thirdpart_expired_date;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Leaves out loginType and user_id, then appends DataSupport's own string.
        return "ThirdBean{" +
                "id=" + id +
                ", thirdpart_id='" + thirdpart_id + '\'' +
                ", status=" + status +
                ", thirdpart_token='" + thirdpart_token + '\'' +
                ", thirdpart_expired_date='" + thirdpart_expired_date + '\'' +
                "} " + super.toString();
    }
}
