/*
 * Carries one of several kinds of update in a single type. Each constructor fills only its own
 * group of fields: the open flag, an icon-change value, a note's id, type, delete flag and comment
 * and praise counts, a login flag with a type, or a publish-success string. Unset fields keep Java
 * defaults (false, 0, null), so a receiver must know which constructor built the object before
 * reading its fields; setters let any field change afterwards.
 */
package com.norribex.util.event;

public class LeftBean {
    private boolean isOpen;
    private int iconChange;
    private String note_id;
    private int noteType;
    private boolean sceneDelete;
    private int scenePraise;
    private int sceneComment;
    private boolean isLogin;
    private int type;
    private String publishSuccess;

    public String getPublishSuccess() {
        return publishSuccess;
    }

    public void setPublishSuccess(String publishSuccess) {
        this.publishSuccess = publishSuccess;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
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

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public boolean isSceneDelete() {
        return sceneDelete;
    }

    public void setSceneDelete(boolean sceneDelete) {
        this.sceneDelete = sceneDelete;
    }

    public int getScenePraise() {
        return scenePraise;
    }

    public void setScenePraise(int scenePraise) {
        this.scenePraise = scenePraise;
    }

    public int getSceneComment() {
        return sceneComment;
    }

    public void setSceneComment(int sceneComment) {
        this.sceneComment = sceneComment;
    }

    public int getIconChange() {
        return iconChange;
    }

    public void setIconChange(int iconChange) {
        this.iconChange = iconChange;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
    /**
     * The overload is chosen by argument type: new LeftBean(true) sets isOpen, new LeftBean(2)
     * sets iconChange, and a single String sets publishSuccess.
     */
    public LeftBean(boolean isOpen){
        this.isOpen = isOpen;
    }
    public LeftBean(int iconChange){
        this.iconChange = iconChange;
    }

    /**
     * The argument order is comment count then praise count, the reverse of the field declaration
     * order, so swapped arguments compile and silently mix up the counts.
     */
    public LeftBean(String note_id, int noteType, boolean sceneDelete, int sceneCommtent, int scenePraise) {
        this.note_id = note_id;
        this.noteType = noteType;
        this.sceneDelete = sceneDelete;
        this.sceneComment = sceneCommtent;
        this.scenePraise = scenePraise;
    }

    public LeftBean(boolean isLogin, int type) {
        this.isLogin = isLogin;
        this.type = type;
    }

    public LeftBean(String publishSuccess) {
        this.publishSuccess = publishSuccess;
    }
}
