/*
 * Computes date ranges and label dates for day, week and month charts, using one shared Calendar
 * and two reused lists. shiftedRange, reached through getCurrentTime, getUpTime and getNextTime,
 * fills timeList for the period around a date, shifted by one period either way or not at all.
 * getDataList fills datalist with label dates, and getFirstTime, getEndTime, getTimeDifference and
 * iscompareTo all read from datalist. Every call rewrites cal and refills the lists in place, and
 * the lists are returned by reference, so callers must copy any result they need to keep.
 * getInstance lazily creates a shared instance, but the constructor is public as well.
 */
package com.norribex.ui.myview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChartTimeTool {
    private static ChartTimeTool instance;
    private Calendar cal;
    private ArrayList<Date> datalist;
    private ArrayList<Date> timeList;

    public ChartTimeTool(){
        cal = Calendar.getInstance();
        datalist = new ArrayList<>();
        timeList = new ArrayList<>();
    }

    public static synchronized ChartTimeTool getInstance(){

        if (instance == null){
            instance = new ChartTimeTool();
        }
        return instance;
    }

    /**
     * 返回月最大天数
     * @param mouth
     * @return
     */
    private  int getDayCountOfMonth(Date mouth) {
        // Returns 28 to 31, for example 29 for February in a leap year. It leaves cal set to that
        // date, and getMouthList relies on this before it moves cal to day 1.
        cal.setTime(mouth);
        return cal.getActualMaximum(Calendar.DATE);
    }

    private Date getYesterday(Date date){
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR,-1);
        return cal.getTime();
    }

    private Date getTomorrow(Date date){
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR,1);
        return cal.getTime();
    }


    public ArrayList<Date> getNextTime(EnumTimeType timeType,Date date){
        return shiftedRange(timeType,date,1);
    }

    public ArrayList<Date> getUpTime(EnumTimeType timeType,Date date){
        return shiftedRange(timeType,date,-1);
    }

    public ArrayList<Date> getCurrentTime(EnumTimeType timeType,Date date){
        return shiftedRange(timeType,date,0);
    }

    /**
     * Returns null until getDataList has filled datalist.
     */
    public Date getFirstTime(){
        if (datalist.size()>0)
        return datalist.get(0);
        else
            return null;
    }

    public Date getEndTime(){
        if (datalist.size()>0)
            return datalist.get(datalist.size()-1);
        else
            return null;
    }

    /**
     * shift moves by one unit of timeType: -1, 0 or +1. A null date means now, with the shift
     * forced to 0. The result runs from 00:00:00.000 of the first day to 23:59:59 of the last day.
     * None returns timeList unchanged.
     */
    private ArrayList<Date> shiftedRange(EnumTimeType timeType,Date date,int shift){
        if (date == null){
            date = new Date();
            shift = 0;
        }
        cal.setTime(date);
        switch (timeType) {
            // Time is cleared to midnight before the day shift is applied. The list then holds
            // exactly two entries: midnight, and 23:59:59 of the same day with milliseconds still
            // at 0.
            case Day:
                timeList.clear();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.DATE, shift);
                timeList.add(cal.getTime());

                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                timeList.add(cal.getTime());
                break;

            case Week:
                // Unlike Day, Week returns seven entries: six midnights from Sunday to Friday,
                // plus Saturday at 23:59:59, which replaces Saturday's midnight.
                cal.add(Calendar.WEEK_OF_YEAR, shift);
                getWeekList(cal.getTime(), timeList);
                cal.setTime(timeList.get(timeList.size() - 1));
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                timeList.remove(timeList.size() - 1);
                timeList.add(cal.getTime());
                break;

            case Mouth:
                // Adding a month clamps the day to the target month's length, for example from the
                // 31st to the 30th. This keeps cal inside the target month before getMouthList
                // rewinds it to day 1.
                cal.add(Calendar.MONTH, shift);
                getMouthList(cal.getTime(), timeList);
                cal.setTime(timeList.get(timeList.size() - 1));
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                timeList.remove(timeList.size() - 1);
                timeList.add(cal.getTime());
                break;
        }
        // The None case skips the switch, so the caller gets whatever the previous call left in
        // timeList.
        return timeList;
    }

    private void getMouthList(Date mouth,ArrayList<Date> list){
        list.clear();
        // The count is taken while cal still holds the given date, before it is moved to the first
        // of the month.
        int count = getDayCountOfMonth(mouth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < count; i++) {
            list.add(cal.getTime());
            cal.add(Calendar.DATE,1);
        }
    }

    /**
     * Fills seven midnights starting at the week's Sunday, the chart's first label. DAY_OF_WEEK
     * counts Sunday as 1 in every locale, so Wednesday (4) steps back three days to Sunday.
     */
    private void getWeekList(Date time,ArrayList<Date> list){
        list.clear();
        cal.setTime(time);
        int weekdays = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -weekdays);
        for (int i=0;i<7;i++) {
            list.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * Produces four evenly spaced points starting at the earlier date. The later date is never
     * included: a 24-hour span gives 00:00, 06:00, 12:00 and 18:00.
     */
    private void getDayList(Date startTime,Date endTime,ArrayList<Date> list){
        list.clear();
        Date firstDay = startTime;
        Date lastDay = endTime;
        if (lastDay == null){
            cal.setTime(startTime);
            int year = cal.get(Calendar.YEAR);
            int mouth = cal.get(Calendar.MONTH);
            int day =cal.get(Calendar.DAY_OF_MONTH);

            // Zeroing the millis first clears MILLISECOND, which set(y, m, d, 0, 0, 0) leaves
            // untouched. Without this, the start would carry the current millisecond.
            cal.setTimeInMillis(0);
            cal.set(year, mouth, day, 0, 0, 0);
            firstDay = cal.getTime();

            cal.add(Calendar.DATE, 1);
            lastDay = cal.getTime();
        }


        if (firstDay.after(lastDay)) {
            Date t = firstDay;
            firstDay = lastDay;
            lastDay = t;
        }


        long timeSpan = lastDay.getTime() - firstDay.getTime();
        long perSpan = 4000;
        // Spans shorter than 4000 ms are widened to 4000, so each step is at least 1000 ms. Equal
        // start and end dates give points 0, 1, 2 and 3 seconds apart.
        long step = (timeSpan < perSpan ? perSpan : timeSpan)/4;
        for (int i = 0,length = 4; i < length; i++) {
            long time = step * i + firstDay.getTime();
            list.add(new Date(time));
        }
    }

    /**
     * 获取与第一条数据时间差
     * @param date
     * @return
     */
    public long getTimeDifference(Date date){
        // The result is negative when date is earlier than the first label. It returns -1 when
        // date is null or datalist is empty.
        if (date != null && datalist.size()>0){
            return  date.getTime()-datalist.get(0).getTime();
        }
        return -1;
    }


    /**
     * Compares a single calendar field of date against the first label. Day compares day of month,
     * Week compares day of week, and Month compares month; the year and other fields are ignored.
     * For example, the 5th of any month matches a first label on the 5th. None always returns
     * false.
     */
    public boolean iscompareTo(Date date,EnumTimeType timeType){
        if (date !=null && datalist.size() >0){
            cal.setTime(getFirstTime());
            switch (timeType){
                case Day:
                    int firstDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                    cal.setTime(date);
                    return firstDayOfMonth == cal.get(Calendar.DAY_OF_MONTH);
                case Week:
                    int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    cal.setTime(date);
                    return firstDayOfWeek == cal.get(Calendar.DAY_OF_WEEK);
                case Mouth:
                    int firstMonth = cal.get(Calendar.MONTH);
                    cal.setTime(date);
                    return firstMonth == cal.get(Calendar.MONTH);
                case None:
                    break;
            }
        }
        return false;
    }

    /**
     * This is the live list. The next shiftedRange call clears and refills it.
     */
    public ArrayList<Date> getTimeList(){
        return timeList;
    }

    /**
     * 获取要显示的时间抽离时间数组
     * @param startTime
     * @param endtime
     */
    public ArrayList<Date> getDataList(EnumTimeType timeType,Date startTime,Date endtime){
        // Week and Month use only startTime, to find its Sunday or its month, and ignore endtime.
        // None stores both dates unchanged, nulls included.
        switch (timeType){
            case Day:
                getDayList(startTime,endtime,datalist);
                break;

            case Week:
                getWeekList(startTime,datalist);
                break;

            case Mouth:
                getMouthList(startTime,datalist);
                break;

            case None:
                datalist.clear();
                datalist.add(startTime);
                datalist.add(endtime);
                break;
        }
        return datalist;
    }
}
