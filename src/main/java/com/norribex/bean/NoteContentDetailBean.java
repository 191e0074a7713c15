/*
 * Extends DataObj with a server id, an owner, cache markers, an address and scene images. One type
 * thus carries a bluetooth reading through local caching and on to display in DataAdapter and
 * NoteAdapter. position and the image fields have only getters here, while event_id, user_id and
 * address can also be set.
 */
package com.norribex.bean;

import com.norribex.bluetooth.obj.DataObj;

/**
 * 测量数据的详细信息：蓝牙读数、本地缓存的测量数据和实景的数据都用它
 * flag：0 只在本地，1 已上传，2 本地已删除、等待同步到服务器；cacheFlag 为 1 的是测量缓存数据。
 * 按 time_created 排序（DataObj）。
 */
public class NoteContentDetailBean extends DataObj {

    private long id;// id
    private String event_id;//服务器上这条数据的id
    private String user_id;//用户id
    private int cacheFlag;//1为测量缓存数据
    private boolean sure;//已确认的测量数据
    private String address;//测量时的地址
    private String position;//实景的位置
    private String image;//实景图片
    private String image_small;//实景小图

    /**
     * Leaves every field at its default, with cacheFlag 0 and sure false.
     */
    public NoteContentDetailBean() {
    }

    /**
     * Hands the raw bluetooth bytes to the DataObj constructor; no field of this class is filled
     * here.
     */
    public NoteContentDetailBean(byte[] datas) {
        super(datas);
    }

    public long getId() {
        return id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCacheFlag(int cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public void setSure(boolean sure) {
        this.sure = sure;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public String getImage_small() {
        return image_small;
    }
}
