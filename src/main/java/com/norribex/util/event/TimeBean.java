package com.norribex.util.event;

import java.util.Date;

/**
 * 选择的时间段
 */
public class TimeBean {
    private Date start;
    private Date end;

    public TimeBean(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "TimeBean{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }
}
