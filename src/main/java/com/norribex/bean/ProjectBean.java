/*
 * Topic record stored through LitePal, whose natural order puts newer topics first.
 */
package com.norribex.bean;

import org.litepal.crud.DataSupport;

/**
 * 专题，按发布时间排序，新的在前
 *
 */
public class ProjectBean extends DataSupport implements Comparable<ProjectBean> {

    private String title;//标题
    private String image;//封面图片
    private String html_url;//专题页面
    private long time_created;//发布时间，单位秒

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getHtml_url() {
        return html_url;
    }

    public long getTime_created() {
        return time_created;
    }

    @Override
    public int compareTo(ProjectBean projectBean) {
        // The arguments are swapped. For times 200 and 100, the 200 item computes
        // Long.compare(100, 200) = -1 and so sorts first.
        return Long.compare(projectBean.getTime_created(), time_created);
    }
}
