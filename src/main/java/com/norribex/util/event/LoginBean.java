/*
 * Carries either a login flag or a comment count for a node id, depending on which constructor is
 * used. The fields the chosen constructor skips stay false, 0 or null, and setters let any of them
 * be changed afterwards.
 */
package com.norribex.util.event;

public class LoginBean {
    /**
     * 登录
     */
    private boolean login;
    private int commentSize;
    private String node_id;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public LoginBean(boolean login) {
        this.login = login;
    }
    public LoginBean(String node_id, int commentSize){
        this.node_id = node_id;
        this.commentSize = commentSize;
    }
}
