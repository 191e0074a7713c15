/*
 * Wraps LitePal access to the local tables: cached note readings, user records and third-party
 * login records. One shared instance keeps the SQLite handle from LitePal's Connector. Only the
 * chart-navigation query uses that handle, for its transaction; the other methods go straight
 * through DataSupport. Cache methods limit rows to cacheFlag 1, and many also limit them to a user
 * id. For chart navigation, getTmpInfo first bounds the data by the oldest and newest
 * time_created; handleTempRequest then picks a period through ChartTimeTool, and getTemp loads
 * that period's rows.
 */
package com.norribex.database;

import android.database.sqlite.SQLiteDatabase;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.ThirdBean;
import com.norribex.bean.UserBean;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.myview.ChartTimeTool;
import com.norribex.ui.myview.EnumTimeType;
import com.norribex.ui.myview.Enum_ChartOrientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class CemDb {

    private static CemDb instance;

    private SQLiteDatabase db;

    private CemDb() {
        this.db = Connector.getDatabase();
    }

    /**
     * Creates the shared instance lazily. After closeDb, the next call builds a fresh instance
     * with a newly fetched database handle.
     */
    public synchronized static CemDb getDb() {
        if (instance == null) {
            synchronized (CemDb.class) {
                if (instance == null) {
                    instance = new CemDb();
                }
            }

        }
        return instance;
    }

    /**
     * Closes the handle and drops the instance, so callers must go back through getDb rather than
     * reuse an old reference.
     */
    public void closeDb() {
        if (db != null) {
            db.close();
            db = null;
        }
        instance = null;
    }

    /*
     * 添加到缓存表中
     */
    public void saveTmp(NoteContentDetailBean detailBean) {
        detailBean.saveFast();
    }

    /*
     * 更新缓存表数据
     */
    public void updateTmp(NoteContentDetailBean noteContentDetailBean, NoteContentDetailBean unSaveNoteContentDetailBean) {
        // Copies only the five readings (pm2.5, pm10, humidity, temperature, aqi) onto the stored
        // bean, then writes it to the row with that bean's id.
        unSaveNoteContentDetailBean.setPm2p5(noteContentDetailBean.getPm2p5());
        unSaveNoteContentDetailBean.setPm10(noteContentDetailBean.getPm10());
        unSaveNoteContentDetailBean.setHumidity(noteContentDetailBean.getHumidity());
        unSaveNoteContentDetailBean.setTemperature(noteContentDetailBean.getTemperature());
        unSaveNoteContentDetailBean.setAqi(noteContentDetailBean.getAqi());
        unSaveNoteContentDetailBean.update(unSaveNoteContentDetailBean.getId());
    }

    /*
      * 根据time_created判断是否更新，缓存表更新无需创建新note
      */
    public void updateTmp(NoteContentDetailBean noteContentDetailBean) {
        // Looks for a cached row with the same user and time_created. If one exists, it takes the
        // new event_id and flag 1 instead of a second row being added at that time; otherwise the
        // bean is stored as a new row.
        NoteContentDetailBean bean = DataSupport.where("user_id=? and time_created=? and cacheFlag=?", noteContentDetailBean.getUser_id(), String.valueOf(noteContentDetailBean.getTime_created()), String.valueOf(1)).findFirst(NoteContentDetailBean.class);
        if (bean != null) {
            bean.setEvent_id(noteContentDetailBean.getEvent_id());
            bean.setFlag(1);
            bean.saveFast();
        } else {
            noteContentDetailBean.saveFast();
        }
    }

    /*
         * 根据eventId保存缓存表中尚不存在的数据
         */
    public void saveTmpInfo(List<NoteContentDetailBean> temps) {
        for (int i = 0; i < temps.size(); i++) {
            NoteContentDetailBean noteContentDetailBean = temps.get(i);
            // A bean is skipped when any cached row, for any user, already has its event_id.
            noteContentDetailBean.saveIfNotExist("event_id=? and cacheFlag=?", noteContentDetailBean.getEvent_id(), String.valueOf(1));
        }
    }

    /*
* 根据eventId删除缓存表note
*/
    public void deleteTmpInfo(String userId, String eventId) {
        DataSupport.deleteAll(NoteContentDetailBean.class, "user_id=? and event_id=? and cacheFlag=?", userId, eventId, String.valueOf(1));
    }

    public void deleteTmpInfo(String userId, long timeCreated) {
        DataSupport.deleteAll(NoteContentDetailBean.class, "user_id=? and time_created=? and cacheFlag=?", userId, String.valueOf(timeCreated), String.valueOf(1));
    }

    /*
    * 根据eventId删除缓存表数据
    */
    public void deleteTmpInfo(String userId, List<String> eventIds) {
        for (int i = 0; i < eventIds.size(); i++) {
            DataSupport.deleteAll(NoteContentDetailBean.class, "user_id=? and event_id=? and cacheFlag=?", userId, eventIds.get(i), String.valueOf(1));
        }
    }

    /**
     * Unlike getTemp, this returns LitePal's result as it is, without turning an empty result into
     * null.
     */
    public List<NoteContentDetailBean> getTmpInfo(String userId,int flag) {
        return DataSupport.where("user_id=? and flag=? and cacheFlag=?" ,userId, String.valueOf(flag),String.valueOf(1)).find(NoteContentDetailBean.class);
    }
    public void deleteTmpInfo(String userId,int flag) {
        DataSupport.deleteAll(NoteContentDetailBean.class,"user_id=? and flag=? and cacheFlag=?",userId,String.valueOf(flag),String.valueOf(1));
    }

    /*
         * 上一个、下一个、空白
         */
    public List<NoteContentDetailBean> getTmpInfo(Date date, Enum_ChartOrientation direction, EnumTimeType type) {
        // The bound lookups and the period queries run inside one transaction, which finally
        // always ends. An exception is swallowed and leads to the null return after the catch.
        db.beginTransaction();
        try {
            // The bounds cover every NoteContentDetailBean row, without the user, flag or
            // cacheFlag filters that getTemp applies.
            long maxTimeCreated = DataSupport.select("time_created").max(NoteContentDetailBean.class, "time_created", Long.class).longValue();
            long minTimeCreated = DataSupport.select("time_created").min(NoteContentDetailBean.class, "time_created", Long.class).longValue();
            if (maxTimeCreated == 0) {//手机用户表为空,或者无表数据
                db.setTransactionSuccessful();
                return null;
            }
            // time_created is stored in seconds, so both bounds are multiplied by 1000 to build
            // Dates.
            return handleTempRequest(date, direction, type, new Date(maxTimeCreated * 1000), new Date(minTimeCreated * 1000));
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return null;
    }

    /**
     * Returns the rows of one chart period chosen by direction. It returns null when the starting
     * date lies outside the stored range, or when no period with rows is found before the search
     * passes that range.
     */
    private List<NoteContentDetailBean> handleTempRequest(Date date, Enum_ChartOrientation direction, EnumTimeType type, Date maxDate, Date minDate) {
        switch (direction) {
            case None:
                // With no date, the newest record's time is used, so the first view shows the
                // latest period.
                if (date == null) {
                    date = maxDate;
                } else if (checkAferDate(date, maxDate) || checkBeforeDate(date, minDate)) {
                    return null;
                }
                ArrayList<Date> period = ChartTimeTool.getInstance().getCurrentTime(type, date);
                return getTemp(period.get(0), period.get(period.size() - 1));
            case Left:
                if (checkBeforeDate(date, minDate)) {
                    return null;
                }
                ArrayList<Date> prevPeriod = ChartTimeTool.getInstance().getUpTime(type, date);
                List<NoteContentDetailBean> beans = getTemp(prevPeriod.get(0), prevPeriod.get(prevPeriod.size() - 1));
                Date prevPeriodStart = prevPeriod.get(0);
                // Steps back one period at a time from the previous start until a period has rows.
                // It gives up only after an empty period whose start lies before the oldest
                // record.
                while (true) {
                    if (beans == null || beans.size() == 0) {
                        prevPeriod = ChartTimeTool.getInstance().getUpTime(type, prevPeriodStart);
                        prevPeriodStart = prevPeriod.get(0);
                        beans = getTemp(prevPeriod.get(0), prevPeriod.get(prevPeriod.size() - 1));
                        if (beans == null || beans.size() <= 0) {
                            if (checkBeforeDate(prevPeriodStart, minDate)) {
                                return null;
                            }
                        } else {
                            return beans;
                        }
                    } else {
                        return beans;
                    }
                }
            case Right:
                if (checkAferDate(date, maxDate)) {
                    return null;
                }
                ArrayList<Date> next = ChartTimeTool.getInstance().getNextTime(type, date);
                Date periodStart = next.get(0);
                Date periodEnd = next.get(next.size() - 1);
                List<NoteContentDetailBean> result = getTemp(periodStart, periodEnd);
                // Mirrors the Left loop: it steps forward from each period's end and gives up once
                // an empty period ends after the newest record.
                while (true) {
                    if (result == null || result.size() == 0) {
                        next = ChartTimeTool.getInstance().getNextTime(type, periodEnd);
                        periodStart = next.get(0);
                        periodEnd = next.get(next.size() - 1);
                        result = getTemp(periodStart, periodEnd);
                        if (result == null || result.size() <= 0) {
                            if (checkAferDate(periodEnd, maxDate)) {
                                return null;
                            }
                        } else {
                            return result;
                        }
                    } else {
                        return result;
                    }
                }

            default:
                return null;
        }
    }

    //date大于比较date返回true
    private boolean checkAferDate(Date date, Date compareDate) {
        return date.after(compareDate);
    }

    //date小于比较date返回true
    private boolean checkBeforeDate(Date date, Date compareDate) {
        return date.before(compareDate);
    }

    //获取指定时间段的缓存表数据,timecreated单位是秒
    public List<NoteContentDetailBean> getTemp(Date st_date, Date end_date) {
        // Dates are in milliseconds and the column is in seconds, so each bound is divided by
        // 1000; 90,500 ms becomes 90. Both ends are inclusive, and rows with flag 2 or another
        // user's id are excluded. GlobleUserInfo must already hold a bean.
        List<NoteContentDetailBean> data = DataSupport.where("time_created>=? and time_created<=? and flag!=? and user_id=? and cacheFlag=?",
                String.valueOf(st_date.getTime() / 1000),
                String.valueOf(end_date.getTime() / 1000),
                String.valueOf(2),
                GlobleUserInfo.getInstance().getBean().getUser_id(),
                String.valueOf(1))
                .order("time_created asc")
                .find(NoteContentDetailBean.class);
        // An empty result is reported as null, which is what the navigation loops test for.
        if (data == null || data.size() <= 0) {
            return null;
        }
        return data;
    }

    public void saveOrUpdateUserBean(UserBean bean) {
        // Matching goes through getUserBean, so only a row with flag 1 counts as existing; the new
        // bean's values are then written to that row's id.
        UserBean userExist = getUserBean(bean.getUser_id());
        if (userExist != null) {
            bean.update(userExist.getId());
        } else {
            bean.save();
        }
    }

    public void saveOrUpdateThirdBean(ThirdBean bean) {
        // Records are keyed by user id plus login type, so each user keeps one row per login type.
        ThirdBean userExist = DataSupport.where("user_id=? and loginType=?", bean.getUser_id(), String.valueOf(bean.getLoginType())).findFirst(ThirdBean.class);
        if (userExist != null) {
            bean.update(userExist.getId());
        } else {
            bean.saveFast();
        }
    }

    public UserBean getUserBean(String user_id) {
        // Returns the first row matching the id with flag 1, or null when no row matches.
        return DataSupport.where("user_id=? and flag=?", user_id, String.valueOf(1)).findFirst(UserBean.class);//第一个用户
    }
}
