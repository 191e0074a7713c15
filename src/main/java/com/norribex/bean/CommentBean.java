/*
 * Read-only record of one comment or like entry: the acting user, the optional comment text and
 * reply target, and the time in seconds, which CommentAdapter multiplies by 1000 before
 * formatting.
 */
package com.norribex.bean;

/**
 * 评论列表和点赞列表的一项
 *
 */
public class CommentBean {

    private String comment_id;//评论的id
    private UserBean user;//评论或点赞的用户
    private String text;//评论内容
    private String reply_name;//回复的用户昵称，不是回复时为空
    private long time_created;//时间，单位秒

    public String getComment_id() {
        return comment_id;
    }

    public UserBean getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public String getReply_name() {
        return reply_name;
    }

    public long getTime_created() {
        return time_created;
    }
}
