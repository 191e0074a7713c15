/*
 * Content and counters of one note, stored through DataSupport: type, note id, creation time, like
 * state, comment and like counts, and a detail record. The detail is loaded lazily by matching
 * notecontentbean_id to this id, the same pattern NoteBean uses for this object. UserAdapter reads
 * the counts, like flag and time for each row and the detail for the readings and image.
 */
package com.norribex.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 单个评论所存在的信息
 *
 */

public class NoteContentBean extends DataSupport implements Serializable{

    /**
     * Key matched by the lazy content_detail lookup.
     */
    private long id;// id
    private int type;//类型
    private String note_id;// id
    /**
     * UserAdapter multiplies this by 1000 before formatting it.
     */
    private long time_created;//评论的时间
    /**
     * Selects the filled or empty praise icon in UserAdapter.
     */
    private boolean liked;//是否已赞
    /**
     * Shown in parentheses in each row, in the same way as like_count.
     */
    private int comments_count;//评论数量
    private int like_count;//赞的数量
    /**
     * Null until set or loaded by getContent_detail.
     */
    private NoteContentDetailBean content_detail;//评论的详细信息

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public long getTime_created() {
        return time_created;
    }

    public void setTime_created(long time_created) {
        this.time_created = time_created;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public NoteContentDetailBean getContent_detail() {
        if(content_detail == null){
            // Only the first matching detail row is used; when none exists the field stays null
            // and a later call queries again.
            content_detail = DataSupport.where("notecontentbean_id=?",String.valueOf(id)).findFirst(NoteContentDetailBean.class);
        }
        return content_detail;
    }

    public void setContent_detail(NoteContentDetailBean content_detail) {
        this.content_detail = content_detail;
    }

    @Override
    public String toString() {
        // id is left out; content_detail is printed from the field, so no load happens here.
        return "NoteContentBean{" +
                "type=" + type +
                ", note_id='" + note_id + '\'' +
                ", time_created=" + time_created +
                ", liked=" + liked +
                ", comments_count=" + comments_count +
                ", like_count=" + like_count +
                ", content_detail=" + content_detail +
                '}';
    }
}
