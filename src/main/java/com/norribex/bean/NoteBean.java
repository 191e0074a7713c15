/*
 * A user's note persisted through LitePal's DataSupport and Serializable, holding the author's id,
 * the note id, the user and the note content. The user and content getters lazily load the first
 * row whose notebean_id equals this id when the field is still null, then keep it. Setting either
 * field skips that query.
 */
package com.norribex.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 用户评论
 *
 */
public class NoteBean extends DataSupport implements Serializable{

    private String user_id;//用户id
    /**
     * Key for both lazy lookups below.
     */
    private long id;//评论的id
    private UserBean user;//用户的基本信息
    private NoteContentBean note_content;//评论的bean类


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserBean getUser() {
        // Found rows are cached. If none matches, findFirst gives null and the query runs again on
        // every call.
        if(user == null){
            user = DataSupport.where("notebean_id=?",String.valueOf(id)).findFirst(UserBean.class);
        }
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public NoteContentBean getNote_content() {
        if(note_content == null){
            note_content = DataSupport.where("notebean_id=?",String.valueOf(id)).findFirst(NoteContentBean.class);
        }
        return note_content;
    }

    public void setNote_content(NoteContentBean note_content) {
        this.note_content = note_content;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so printing never triggers a
        // database load.
        return "NoteBean{" +
                "id=" + id +
                ", user=" + user +
                ", note_content=" + note_content +
                ", user_id='" + user_id + '\'' +
                "} " + super.toString();
    }
}
